/*
 * Sealed states for an upcoming list: loading, empty, error, loaded items, and a filter request
 * carrying a search term.
 */
package com.pelnovex.model

sealed class UpcomingAction {
    object Loading : UpcomingAction()
    object Empty : UpcomingAction()
    data class Error(val message: String) : UpcomingAction()
    data class Success(val items: List<UpcomingItem>) : UpcomingAction()
    data class FilterExamListAction(val searchTerm: String) : UpcomingAction()

}
