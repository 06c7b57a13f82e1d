package com.pelnovex.network.response

import com.google.gson.annotations.SerializedName

/***
"test_attempt_id": "",
"mocktests_overview": Any,
"mocktests_detail": Any,
"mocktests_ques": List<Map<String, String>>
 */
data class QuestionModel(
    @SerializedName("test_attempt_id")
    val attemptId: String,

    @SerializedName("mocktests_overview")
    val overview: ExamOverView,

    @SerializedName("mocktests_detail")
    val details: ExamDetail,

    @SerializedName("mocktests_ques")
    val questions: List<Question>
)
