package com.pelnovex

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelnovex.model.ExamPayload
import com.pelnovex.ui.ExamActivity
import com.pelnovex.ui.ExamCompleted
import com.pelnovex.ui.Home
import com.pelnovex.ui.Overview
import com.pelnovex.ui.QuestionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import android.os.Looper.getMainLooper
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ExamTest : AppTest() {

    private fun overview(examId: String): QuestionActivity {
        val intent = Intent(Intent.ACTION_MAIN).putExtra("EXAM_ID", examId)
        return Robolectric.buildActivity(QuestionActivity::class.java, intent).setup().get()
    }

    private fun shown(activity: QuestionActivity): View {
        waitFor("the overview") { activity.supportFragmentManager.findFragmentById(R.id.quizContainer)?.view != null }
        return activity.supportFragmentManager.findFragmentById(R.id.quizContainer)!!.requireView()
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun aTestStartsOnlyInsideItsWindowAndARefusedOneGoesBack() {
        login()
        val today = overview("1")
        val view = shown(today)
        assertTrue(today.supportFragmentManager.findFragmentById(R.id.quizContainer) is Overview)
        assertEquals("Computer Basics", text(view, R.id.txtTitle))
        assertEquals("Hardware and memory", text(view, R.id.topics).trim())
        assertEquals("Each Question Carrying: \t 4 marks", text(view, R.id.eachCarrying))
        assertEquals("Negative Marking: \t 1 marks", text(view, R.id.negativeMarking))
        assertEquals("00:00:00", text(view, R.id.startTime))
        view.findViewById<Button>(R.id.button).performClick()
        waitFor("the exam") { shadowOf(today).peekNextStartedActivity() != null }
        val payload = shadowOf(today).nextStartedActivity.getSerializableExtra("EXAM_INFO") as ExamPayload
        assertEquals(4, payload.questions.size)

        val past = overview("8")
        shown(past).findViewById<Button>(R.id.button).performClick()
        assertEquals("Exam time over", ShadowToast.getTextOfLatestToast())
        shadowOf(getMainLooper()).idle()
        assertNull(shadowOf(past).nextStartedActivity)

        val submitted = overview("6")
        waitFor("the refusal") { submitted.isFinishing }
        assertEquals("Test already submitted", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun sittingATestSavesEachAnswerAndShowsTheServersScore() {
        login()
        val start = overview("1")
        shown(start).findViewById<Button>(R.id.button).performClick()
        waitFor("the exam") { shadowOf(start).peekNextStartedActivity() != null }
        val exam = next(start, ExamActivity::class.java)
        val trace = exam.findViewById<TextView>(R.id.quizTrace)
        val options = listOf(R.id.opt1, R.id.opt2, R.id.opt3, R.id.opt4).map { exam.findViewById<Button>(it) }
        fun marked() = options.indexOfFirst { it.compoundDrawables[0] != null }
        fun go(button: Int, to: String) {
            touch(exam.findViewById(button))
            waitFor(to) { trace.text.toString() == "Questions $to" }
        }
        fun mark(option: Int) {
            options[option].performClick()
            waitFor("option $option marked") { marked() == option }
        }
        waitFor("the first question") { trace.text.toString() == "Questions 1/4" }
        assertEquals("What is CPU ?", exam.findViewById<TextView>(R.id.txtQuestion).text.toString().trim())
        assertEquals("Central Processing Unit", options[0].text.toString())
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertTrue(exam.findViewById<TextView>(R.id.ttx).text.matches(Regex("Time Remaining  \\d\\d:\\d\\d:\\d\\d")))

        mark(0)
        go(R.id.showNext, "2/4")
        assertEquals(-1, marked())
        mark(1)
        go(R.id.showNext, "3/4")
        go(R.id.previousQn, "2/4")
        assertEquals(1, marked())
        go(R.id.showNext, "3/4")
        mark(1)
        touch(exam.findViewById(R.id.clrAnswer))
        waitFor("the mark cleared") { marked() == -1 }
        go(R.id.showNext, "4/4")
        assertEquals(View.GONE, exam.findViewById<Button>(R.id.showNext).visibility)
        assertEquals(View.VISIBLE, exam.findViewById<Button>(R.id.previousQn).visibility)
        mark(3)

        exam.findViewById<Button>(R.id.submitQn).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the submission") { exam.isFinishing }
        val completed = next(exam, ExamCompleted::class.java)
        val list = completed.findViewById<RecyclerView>(R.id.ir_cycle)
        waitFor("the score") { list.adapter?.itemCount == 7 }
        assertEquals(
            listOf("3", "4", "2", "1", "1", "7", "16"),
            rows(list).map { it.findViewById<TextView>(R.id.value).text.toString() }
        )
        completed.findViewById<Button>(R.id.backButton).performClick()
        assertNotNull(next(completed, Home::class.java))
    }
}
