/*
 * Holds a submission state that starts at SubmitState.Initial, and flattens a SubmitPayload into
 * label and value string pairs.
 */
package com.pelnovex.model

data class ExamSubmit(
    val state: SubmitState = SubmitState.Initial
)

fun SubmitPayload.toList(): List<Pair<String, String>> {
    /**
     * There is one pair per field, in this fixed order, with each value made by toString.
     */
    return listOf(
        "Attempted Questions" to attempedQns.toString(),
        "Total Questions" to totalQns.toString(),
        "Correct Answers" to correctAnswers.toString(),
        "Incorrect Answers" to wrongAnswers.toString(),
        "Negative Marks " to negativeMarks.toString(),
        "Obtained Marks" to obtainedMarks.toString(),
        "Total Marks" to ttlMArks.toString(),
    )

}
