/*
 * Lists the closed set of inputs a mock exam can receive, from loading an exam by id to moving
 * between questions.
 */
package com.pelnovex.model

import com.pelnovex.network.response.Question

sealed class MockExamEvent {
    data class LoadMockTests(val examId : String) : MockExamEvent()
    object Clear  : MockExamEvent()
    object Start  : MockExamEvent()
    data class Complete(val attemptId : String) : MockExamEvent()

    object Expire : MockExamEvent()

    data class Update(val status  : String, val answer:String, val tag:String) : MockExamEvent()
    /**
     * Being data classes, events with equal id and question compare equal.
     */
    data class Next(val id: String ,val qn: Question):MockExamEvent()
    data class Prev(val id: String,val qn: Question):MockExamEvent()
    data class Review(val id: String,val qn: Question):MockExamEvent()


}
