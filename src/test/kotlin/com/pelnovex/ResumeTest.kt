package com.pelnovex

import android.content.Intent
import android.os.Looper.getMainLooper
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelnovex.model.ExamState
import com.pelnovex.model.ExamTimerModel
import com.pelnovex.network.Preferences
import com.pelnovex.network.response.Question
import com.pelnovex.ui.ExamActivity
import com.pelnovex.ui.ExamCompleted
import com.pelnovex.ui.QuestionActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ResumeTest : AppTest() {

    /** Opens a test from its overview, as a Today's row does, and starts it. */
    private fun exam(examId: String): ExamActivity {
        val intent = Intent(Intent.ACTION_MAIN).putExtra("EXAM_ID", examId)
        val question = Robolectric.buildActivity(QuestionActivity::class.java, intent).setup().get()
        waitFor("the overview") { question.supportFragmentManager.findFragmentById(R.id.quizContainer)?.view != null }
        question.supportFragmentManager.findFragmentById(R.id.quizContainer)!!.requireView()
            .findViewById<Button>(R.id.button).performClick()
        waitFor("the exam") { shadowOf(question).peekNextStartedActivity() != null }
        return next(question, ExamActivity::class.java)
    }

    private fun trace(exam: ExamActivity) = exam.findViewById<TextView>(R.id.quizTrace).text.toString()

    private fun stored(exam: ExamActivity) = Preferences.Get(exam).fromStorage("exam_state")

    @Test
    fun reopeningTheSameAttemptRestoresItsPlaceAndAnswers() {
        login()
        val first = exam("1")
        waitFor("question 1") { trace(first) == "Questions 1/4" }
        first.findViewById<Button>(R.id.opt1).performClick()
        waitFor("the mark") { first.vm.value.current!!.tag == "A" }
        touch(first.findViewById(R.id.showNext))
        waitFor("question 2") { trace(first) == "Questions 2/4" }
        first.findViewById<Button>(R.id.opt3).performClick()
        waitFor("the mark") { first.vm.value.current!!.tag == "C" }
        first.finish()

        val again = exam("1")
        waitFor("question 2 again") { trace(again) == "Questions 2/4" }
        assertEquals(listOf("A", "C"), again.vm.value.questions.take(2).map { it.tag })
        assertNotNull(again.findViewById<Button>(R.id.opt3).compoundDrawables[0])

        val other = exam("2")
        waitFor("the other test's first question") { trace(other) == "Questions 1/2" }
        assertEquals("2", other.vm.value.questions.size.toString())
    }

    @Test
    fun whenTimeRunsOutTheAttemptIsSubmitted() {
        login()
        val exam = exam("1")
        waitFor("question 1") { trace(exam) == "Questions 1/4" }
        exam.findViewById<Button>(R.id.opt1).performClick()
        waitFor("the mark") { exam.vm.value.current!!.tag == "A" }
        touch(exam.findViewById(R.id.showNext))
        waitFor("question 2") { trace(exam) == "Questions 2/4" }

        shadowOf(getMainLooper()).idleFor(Duration.ofHours(25))
        assertEquals("Exam Completed !", ShadowToast.getTextOfLatestToast())
        assertEquals("0", stored(exam))
        val completed = next(exam, ExamCompleted::class.java)
        val list = completed.findViewById<RecyclerView>(R.id.ir_cycle)
        waitFor("the score") { list.adapter?.itemCount == 7 }
        assertEquals(
            listOf("1", "4", "1", "0", "0", "4", "16"),
            rows(list).map { it.findViewById<TextView>(R.id.value).text.toString() }
        )
    }

    @Test
    fun theExamModelRoundTripsThroughTheAppsGson() {
        val question = Question("5", "Q", "", "B", "4", "a", "b", "c", "d", "B")
        for (state in listOf(ExamState.Initialized, ExamState.RefreshWith(question, "1/1"), ExamState.Completed("9"))) {
            val model = ExamTimerModel(listOf(question), question, 0, 1, "9", state, 1)
            assertEquals(model, QuizApplication.gson.fromJson(QuizApplication.gson.toJson(model), ExamTimerModel::class.java))
        }
    }
}
