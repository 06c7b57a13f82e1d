/*
 * Covers what happens to an exam after the first answer. answerTheFirstQuestion logs in, starts
 * test 1, marks A and moves to question 2. The first test shows that reopening test 1 resumes at
 * the same place with the same marks, while test 2 starts fresh. The second shows that an expired
 * timer submits on its own. The third shows that the exam model survives a JSON round trip.
 */
package com.pelnovex

import android.os.Looper.getMainLooper
import android.widget.TextView
import com.pelnovex.model.ExamState
import com.pelnovex.model.ExamTimerModel
import com.pelnovex.network.Preferences
import com.pelnovex.network.response.Question
import com.pelnovex.ui.ExamActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ResumeTest : AppTest() {

    private fun trace(exam: ExamActivity) = exam.findViewById<TextView>(R.id.quizTrace).text.toString()

    /** Starts test 1, answers A to its first question and moves on to the second. */
    private fun answerTheFirstQuestion(): ExamActivity {
        login()
        val exam = startExam(openTest("1"))
        waitFor("question 1") { trace(exam) == "Questions 1/4" }
        mark(exam, 0)
        go(exam, R.id.showNext, "2/4")
        return exam
    }

    @Test
    fun reopeningTheSameAttemptRestoresItsPlaceAndAnswers() {
        val first = answerTheFirstQuestion()
        // Marks option C on question 2 before leaving.
        mark(first, 2)
        first.finish()

        val again = startExam(openTest("1"))
        waitFor("question 2 again") { trace(again) == "Questions 2/4" }
        assertEquals(2, marked(again))
        // The restored questions carry tags A and C, from both visits.
        assertEquals(listOf("A", "C"), again.vm.value.questions.take(2).map { it.tag })

        val other = startExam(openTest("2"))
        // A different test starts at its own first question and does not reuse test 1's place.
        waitFor("the other test's first question") { trace(other) == "Questions 1/2" }
    }

    @Test
    fun whenTimeRunsOutTheAttemptIsSubmitted() {
        val exam = answerTheFirstQuestion()
        // Twenty-five hours of looper time run the countdown out, which submits the attempt.
        shadowOf(getMainLooper()).idleFor(Duration.ofHours(25))
        assertEquals("Exam Completed !", ShadowToast.getTextOfLatestToast())
        // After submission, exam_state reads "0", the same value TOKEN reads after logout.
        assertEquals("0", Preferences.Get(exam).fromStorage("exam_state"))
        // Only question 1 was answered, and correctly: 1 × 4 − 0 = 4 of 16.
        assertEquals(listOf("1", "4", "1", "0", "0", "4", "16"), score(exam).second)
    }

    @Test
    fun theExamModelRoundTripsThroughTheAppsGson() {
        val question = Question("5", "Q", "", "B", "4", "a", "b", "c", "d", "B")
        // Covers the object state Initialized and two states that carry data, all of which must
        // read back equal.
        for (state in listOf(ExamState.Initialized, ExamState.RefreshWith(question, "1/1"), ExamState.Completed("9"))) {
            val model = ExamTimerModel(listOf(question), question, 0, 1, "9", state, 1)
            assertEquals(model, QuizApplication.gson.fromJson(QuizApplication.gson.toJson(model), ExamTimerModel::class.java))
        }
    }
}
