/*
 * Nullable list of results paired with the current ResultState.
 */
package com.pelnovex.model

data class ResultModel(val items : List<Result>?, val state: ResultState)
