/*
 * Gson model of a notification reply: status text plus a nullable list of notifications.
 */
package com.pelnovex.network.response

import com.google.gson.annotations.SerializedName

data class NotificationResponse(
    @SerializedName("msg") val responseMessage: String,
    @SerializedName("value") val messages: List<Notifikation>? = emptyList()
)
