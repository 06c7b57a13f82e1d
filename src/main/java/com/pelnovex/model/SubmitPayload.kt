/*
 * Submission result counts, mapped from snake_case JSON keys by Gson through SerializedName.
 */
package com.pelnovex.model

import com.google.gson.annotations.SerializedName

data class SubmitPayload (
    @SerializedName("attempt_que")
    val attempedQns: Int?=0,
    @SerializedName("total_que")
    val totalQns: Int?=0,
    @SerializedName("correct_ans")
    val correctAnswers: Int?=0,
    @SerializedName("wrong_ans")
    val wrongAnswers: Int?=0,
    @SerializedName("negative_marks")
    val negativeMarks: Int?=0,
    @SerializedName("obtained_marks")
    val obtainedMarks: Int?=0,
    @SerializedName("total_marks")
    val ttlMArks: Int?=0
)
