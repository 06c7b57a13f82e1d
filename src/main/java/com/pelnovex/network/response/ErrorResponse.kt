/*
 * Gson model of an error reply: msg text plus an optional value string.
 */
package com.pelnovex.network.response

import com.google.gson.annotations.SerializedName

data class ErrorResponse(

        @SerializedName("msg")
        var message: String,

        @SerializedName("value")
        var model: String? = null
)
