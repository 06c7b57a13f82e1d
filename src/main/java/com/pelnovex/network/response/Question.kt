/*
 * Gson model for one test question with four options, and it also implements Java serialization.
 * The selected answer and the status are declared var, so they can change on the same instance.
 * The tag field has no annotation, defaults to empty text and is left out of toString.
 */
package com.pelnovex.network.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Question(
    @SerializedName("id")
    val id: String,

    @SerializedName("question")
    val question: String,

    @SerializedName("remark")
    val remarks: String,

    @SerializedName("sel_ans")
    var answer: String,

    @SerializedName("status")
    var status: String,

    @SerializedName("option1")
    val option1: String,
    @SerializedName("option2")
    val option2: String,
    @SerializedName("option3")
    val option3: String,
    @SerializedName("option4")
    val option4: String,

    var tag: String = ""
): Serializable {
    override fun toString(): String {
        return "Question(id='$id', question='$question', remarks='$remarks', answer='$answer', status='$status', option1='$option1', option2='$option2', option3='$option3', option4='$option4')"
    }
}
