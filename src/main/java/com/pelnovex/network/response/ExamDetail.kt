/*
 * Gson model of one exam's details, with every value kept as the raw JSON string; Serializable
 * lets the whole object be written out through Java serialization.
 */
package com.pelnovex.network.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ExamDetail(

        @SerializedName("id")
        val id: String,

        @SerializedName("testid")
        val testId: String,

        @SerializedName("title")
        val title: String,

        @SerializedName("topics")
        val topics: String,

        @SerializedName("marks_each_ques")
        val eachCarrying: String,

        @SerializedName("negative_marking")
        val negativeMarking: String,

        @SerializedName("rules")
        val rules: String,

        @SerializedName("approval")
        val approval: String,

        @SerializedName("created_on")
        val createdOn: String
) : Serializable
