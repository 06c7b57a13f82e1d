package com.pelnovex.model

/**
 * A new instance starts at SubmitState.Initial unless a state is passed in.
 */
data class ExamSubmit(
    val state: SubmitState = SubmitState.Initial
)
