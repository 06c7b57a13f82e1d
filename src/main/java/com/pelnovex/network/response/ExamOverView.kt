/*
 * Gson model of one scheduled test entry, tying teacher, class, subject and test ids to a date and
 * time window; Serializable allows Java serialization of the whole entry.
 */
package com.pelnovex.network.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Dates, times and status stay unparsed strings, so any comparison or formatting must parse them
 * first.
 */
data class ExamOverView(
        @SerializedName("id")
        val id: String,

        @SerializedName("teacherid")
        val teacherId: String,

        @SerializedName("classid")
        val classId: String,

        @SerializedName("section")
        val section: String,

        @SerializedName("subjectid")
        val subjectID: String,

        @SerializedName("testid")
        val testId: String,

        @SerializedName("testdate")
        val testDate: String,

        @SerializedName("starttime")
        val startTime: String,

        @SerializedName("endtime")
        val endTime: String,

        @SerializedName("created_on")
        val createdOn: String,

        @SerializedName("status")
        val status: String) : Serializable
