/*
 * Closed set of exam states: RefreshWith carries a question plus trace text, Error carries a
 * message, and Completed carries the attempt id.
 */
package com.pelnovex.model

import com.pelnovex.network.response.Question

sealed class ExamState {
    object Initialized : ExamState()
    object Initial: ExamState()
    object Loading : ExamState()
    data class RefreshWith(val question: Question, val trace: String) : ExamState()
    data class Error(val message: String) : ExamState()
    data class Completed(val attemptId: String) : ExamState()
}
