/*
 * Gson model for one notification that maps the lower-case JSON keys onto camel-case Kotlin
 * properties. Every field, including the start and end times and the test date, is kept as a raw
 * String.
 */
package com.pelnovex.network.response

import com.google.gson.annotations.SerializedName

data class Notifikation(
    @SerializedName("id")
    val id: String,

    @SerializedName("title")
    val title: String,

    @SerializedName("subject")
    val subject: String,

    @SerializedName("starttime")
    val startTime: String,

    @SerializedName("endtime")
    val endTime: String,

    @SerializedName("testdate")
    val testDate: String,

    @SerializedName("teststatus")
    val testStatus: String,

    @SerializedName("notificationmsg")
    val message: String
)
