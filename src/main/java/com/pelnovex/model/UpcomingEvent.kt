/*
 * Sealed event types: load exams from a URL, or filter by term.
 */
package com.pelnovex.model

sealed class UpcomingEvent {
    data class LoadUpcomingExams(val url: String) : UpcomingEvent()
    data class FilterExamList (val term: String) : UpcomingEvent()
}
