/*
 * Gson maps the JSON keys msg and value onto message and items.
 */
package com.pelnovex.model

import com.google.gson.annotations.SerializedName

data class UpcomingResponse (
        @SerializedName("msg") val message: String,
        @SerializedName("value") val items: List<UpcomingItem>
)
