/*
 * Immutable exam-navigation state that Gson can map, with extension functions that return updated
 * copies and never mutate the receiver. updateCurrent records an answer on the question at index.
 * Render moves index and counter one step left or right. Each successful step also sets state to
 * RefreshWith, carrying the question and a progress label such as "2/5".
 */
package com.pelnovex.model

import com.google.gson.annotations.SerializedName
import com.pelnovex.network.response.Question

/**
 * counter is the 1-based position shown to the user and moves in step with index; attemptId is the
 * only field without a default.
 */
data class ExamTimerModel(

                @SerializedName("questions")
                val questions: List<Question> = emptyList(),
                @SerializedName("current")
                val current: Question? = null,
                @SerializedName("index")
                val index: Int = 0,
                @SerializedName("counter")
                val counter: Int = 1,
                @SerializedName("attemptId")
                val attemptId: String,
                @SerializedName("state")
                val state: ExamState = ExamState.Initial,
                @SerializedName("totalQuestions")
                val totalQns: Int = 0

        )

internal fun ExamTimerModel.updateCurrent(answer: String, tag: String, status: String): ExamTimerModel {
        /**
         * List.get throws IndexOutOfBoundsException when index is outside questions, for example
         * when the list is empty.
         */
        val current = questions[index].copy(answer = answer, tag = tag, status = status)
        val mutable = questions.toMutableList()
        mutable[index] = current
        /**
         * Rebuilding the list and copying leaves the old model unchanged, so a holder of the
         * previous state still sees it as it was.
         */
        return copy(questions = mutable.toList(), current = current, state = ExamState.RefreshWith(current, "$counter" + "/$totalQns"))
}

/**
 * Blanks answer, tag and status on the current question and still emits a RefreshWith state.
 */
internal fun ExamTimerModel.clear(): ExamTimerModel = updateCurrent("", "", "")


// Moves to the previous or next question; an out-of-range move yields an Error state.
internal fun ExamTimerModel.Render(direction: Direction): ExamTimerModel {
        // Bounds are never checked against questions directly; a missing element makes List.get
        // throw, and the catch turns that into an Error state.
        val lastState = try {
                // At index 0 prev stays 0 and prevC stays put, so LEFT re-shows the first question
                // instead of throwing.
                val prev = if (index > 0) {
                        index - 1
                } else index
                val prevC = if (counter > 1) {
                        counter - 1
                } else counter
                // index never exceeds questions.size here, so next is always index + 1. With 3
                // questions at index 2, RIGHT reads questions[3], which throws and leads to Error.
                val next = if (index > questions.size) {
                        index
                } else index + 1
                val nextC = if (index > questions.size) {
                        counter
                } else counter + 1

                when (direction) {
                        Direction.LEFT -> {
                                copy(current = questions[prev], index = prev, counter = prevC, state = ExamState.RefreshWith(questions[prev], "$prevC" + "/$totalQns"))
                        }
                        Direction.RIGHT -> {
                                copy(current = questions[next], index = next, counter = nextC, state = ExamState.RefreshWith(questions[next], "$nextC" + "/$totalQns"))
                        }
                }
        } catch (e: Exception) {
                // Returns a copy that keeps index, counter and current and replaces only state.
                copy(state = when (direction) {
                        Direction.LEFT -> {
                                ExamState.Error("You are Already on Ist Question")
                        }
                        Direction.RIGHT -> {
                                ExamState.Error(e.message!!)
                        }
                })
        }
        return lastState
}
