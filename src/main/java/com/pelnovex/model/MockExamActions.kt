/*
 * Lists the closed set of mock exam outcomes, some carrying a response, question, message or
 * attempt id, so a `when` over them can be exhaustive.
 */
package com.pelnovex.model

import com.pelnovex.network.response.Question
import com.pelnovex.network.response.QuestionResponse

sealed class MockExamActions {
    object Clear  : MockExamActions()
    object Loading  : MockExamActions()
    data class Success(val response : QuestionResponse) : MockExamActions()
    data class Error(val message  : String) : MockExamActions()
    data class Next(val question: Question): MockExamActions()
    data class Prev(val question: Question): MockExamActions()
    /**
     * Status, answer and tag are free strings; no values are checked here.
     */
    data class Update(val status  : String, val answer:String, val tag:String) : MockExamActions()
    data class Complete(val attemptId:String):MockExamActions()
    object Expire: MockExamActions()

    object Start: MockExamActions()
}
