/*
 * Bundles the questions, exam detail, overview and attempt id into one Serializable value; the
 * nested types must also serialize.
 */
package com.pelnovex.model

import com.pelnovex.network.response.ExamDetail
import com.pelnovex.network.response.ExamOverView
import com.pelnovex.network.response.Question

import java.io.Serializable

data class ExamPayload(
    val questions: List<Question>,
    val detail: ExamDetail,
    val attemptId: String,
    val overView: ExamOverView
) : Serializable
