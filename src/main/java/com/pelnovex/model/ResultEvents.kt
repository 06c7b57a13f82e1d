/*
 * Events for results; the only one asks to fetch exam results.
 */
package com.pelnovex.model

sealed class ResultEvents{
    object FetchExamResults : ResultEvents()
}
