/*
 * Pairs a nullable exam list with the upcoming-exams state value.
 */
package com.pelnovex.model

data class UpcomingModel (
        val items: List<UpcomingItem>?,
        val state: UpcomingState
)
