/*
 * Gson wrapper for results: msg maps to message, and value maps to the result list.
 */
package com.pelnovex.model

import com.google.gson.annotations.SerializedName

data class ResultResponse (@SerializedName("msg")
                        val message : String,
                           @SerializedName("value")
                        val results : List<Result>)
