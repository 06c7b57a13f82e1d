/*
 * Exam screen actions: load, initialize or restore from a timer model, report errors, update or
 * render a question with a Direction, clear, and submit by attempt id.
 */
package com.pelnovex.model

import com.pelnovex.network.response.Question

sealed class ExamActions {
    data class Restore(val model: ExamTimerModel): ExamActions()
    data class Initialize(val payload: ExamPayload): ExamActions()
    object Loading : ExamActions()
    data class Error(val message: String): ExamActions()
    data class Update(val question: Question): ExamActions()
    data class Render(
        val question: Question,
        val direction: Direction): ExamActions()
    object Clear: ExamActions()
    data class SubmitExam(val attemptId: String): ExamActions()
}
