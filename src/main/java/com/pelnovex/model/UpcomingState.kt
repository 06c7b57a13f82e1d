/*
 * Sealed states for upcoming exams; only Error and FilterResults carry data.
 */
package com.pelnovex.model

sealed class UpcomingState {
    object Initial : UpcomingState()
    object Loading : UpcomingState()
    data class Error(val message: String) : UpcomingState()
    object Success : UpcomingState()
    /**
     * Holds the filtered items alongside the term that produced them.
     */
    data class FilterResults(
            val items: List<UpcomingItem>,
            val term: String
    ) : UpcomingState()
}
