package com.pelnovex.model

import com.google.gson.annotations.SerializedName
import com.pelnovex.network.response.Question

/**
 * Immutable exam state; every change produces a new copy through the extension functions.
 */
data class ExamTimerModel(

                @SerializedName("questions")
                val questions: List<Question> = emptyList(),
                @SerializedName("current")
                val current: Question? = null,
                @SerializedName("index")
                val index: Int = 0,
                @SerializedName("counter")
                val counter: Int = 1,
                @SerializedName("attemptId")
                val attemptId: String,
                @SerializedName("state")
                val state: ExamState = ExamState.Initial,
                @SerializedName("totalQuestions")
                val totalQns: Int = 0

        )
