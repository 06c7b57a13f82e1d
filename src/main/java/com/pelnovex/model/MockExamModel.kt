/*
 * Immutable snapshot of a mock exam session: loaded exam data, the current question, its position
 * and a MockExamState.
 */
package com.pelnovex.model

import com.pelnovex.network.response.ExamDetail
import com.pelnovex.network.response.ExamOverView
import com.pelnovex.network.response.Question

/**
 * Defaults describe a session with nothing loaded yet.
 */
data class MockExamModel(
    val index: Int = 0,
    val counter: Int = 1,
    val attemptId: String? = null,
    val overView: ExamOverView? = null,
    val detail: ExamDetail? = null,
    val questions: List<Question>? = null,
    val current: Question? = null,
    val state: MockExamState = MockExamState.Initial,
    val counterText: String = "- / -"
)
