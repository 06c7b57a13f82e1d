/*
 * Gson wrapper that pairs a reply message with the exam payload, which defaults to null.
 */
package com.pelnovex.network.response

import com.google.gson.annotations.SerializedName

data class QuestionResponse(
    @SerializedName("msg")
    val message: String,

    @SerializedName("value")
    val exam: QuestionModel? = null
)
