package com.pelnovex.model

import com.google.gson.annotations.SerializedName

/**
 * Data Model class for the Upcoming Exams section
 * 
 * Holds the individual Exam data
 */

data class UpcomingItem(
        @SerializedName("id") val id: String,
        @SerializedName("subject") val subject: String,
        @SerializedName("title") val title: String? = "No Title",
        @SerializedName("topics") val topics: String? = "No Topics Available",
        @SerializedName("starttime") val startTime: String,
        @SerializedName("endtime") val endTime: String,
        @SerializedName("testdate") val date: String,
)
