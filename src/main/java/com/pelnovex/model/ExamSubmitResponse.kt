/*
 * Gson-mapped submit reply pairing the "msg" text with a "value" SubmitPayload.
 */
package com.pelnovex.model

import com.google.gson.annotations.SerializedName

data class ExamSubmitResponse(

                @SerializedName("msg")
                val message: String,
                @SerializedName("value")
                val response: SubmitPayload
        )
