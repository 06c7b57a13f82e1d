/*
 * Closed set of exam actions, each carrying only the data it needs; because the class is sealed, a
 * when over it can cover every case.
 */
package com.pelnovex.model

import com.pelnovex.network.response.Question

sealed class ExamEvent {
    data class Restore(val model: ExamTimerModel) : ExamEvent()
    data class InitializeWith(val payload: ExamPayload) : ExamEvent()
    /**
     * complete is nullable and defaults to false, so null stays distinct from false.
     */
    data class Forward(val question: Question, val attemptId: String,val complete: Boolean? = false) : ExamEvent()
    data class Skip(val question: Question, val attemptId: String) : ExamEvent()
    data class Decrement(val question: Question) : ExamEvent()
    data class Mark(val question: Question) : ExamEvent()
    object Clear : ExamEvent()
    data class SubmitExam(val attemptId: String) : ExamEvent()
}
