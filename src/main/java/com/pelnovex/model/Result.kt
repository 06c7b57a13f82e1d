/*
 * Exam result row mapped by Gson. Each SerializedName gives the JSON key, and every value, marks
 * and date included, is kept as a string.
 */
package com.pelnovex.model

import com.google.gson.annotations.SerializedName

data class Result (@SerializedName("id")
               val id : String,
               @SerializedName(value = "obtained_marks")
               val obtained : String,
               @SerializedName("total_marks")
               val total : String,
               @SerializedName("title")
               val title : String,
               @SerializedName("testdate")
               val date : String,
               @SerializedName("status")
               val status : String)
