/*
 * Takes a student through sitting a test against the server's data. QuestionActivity first loads
 * the test and shows an Overview. Start then either refuses with a toast or launches ExamActivity
 * with an ExamPayload. In the exam, answers are saved one by one and the server computes the score
 * at submission. Holding the server's lock delays its answers, because its handler synchronizes on
 * itself; this lets a test stop the activity before the load lands. Buttons that react to touches
 * are driven with touch, and the others with performClick.
 */
package com.pelnovex

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.pelnovex.model.ExamPayload
import com.pelnovex.model.MockExamState
import com.pelnovex.ui.ExamActivity
import com.pelnovex.ui.Home
import com.pelnovex.ui.MainExam
import com.pelnovex.ui.Overview
import com.pelnovex.ui.QuestionActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ExamTest : AppTest() {

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun aTestStartsOnlyInsideItsWindowAndARefusedOneGoesBack() {
        login()
        val today = openTest("1")
        val view = overviewOf(today)
        // Until Start is pressed, the container holds the Overview.
        assertTrue(today.supportFragmentManager.findFragmentById(R.id.quizContainer) is Overview)
        assertEquals("Computer Basics", text(view, R.id.txtTitle))
        assertEquals("Hardware and memory", text(view, R.id.topics).trim())
        assertEquals("Each Question Carrying: \t 4 marks", text(view, R.id.eachCarrying))
        assertEquals("Negative Marking: \t 1 marks", text(view, R.id.negativeMarking))
        assertEquals("00:00:00", text(view, R.id.startTime))
        // The payload carries every question of test 1, and four of them back the "1/4" to "4/4"
        // counter used later.
        val payload = startExam(today).intent.getSerializableExtra("EXAM_INFO") as ExamPayload
        assertEquals(4, payload.questions.size)

        val past = openTest("8")
        // Test 8's date has passed, so Start shows a toast and launches no exam.
        overviewOf(past).findViewById<Button>(R.id.button).performClick()
        assertEquals("Exam time over", ShadowToast.getTextOfLatestToast())
        // Runs any posted work first, so a launch queued after the toast would already be recorded
        // before the null check.
        shadowOf(getMainLooper()).idle()
        assertNull(shadowOf(past).nextStartedActivity)

        val submitted = openTest("6")
        // The server refuses to start a test that already has a submitted attempt, and
        // QuestionActivity then finishes itself.
        waitFor("the refusal") { submitted.isFinishing }
        assertEquals("Test already submitted", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aTestLoadedInTheBackgroundShowsItsOverviewOnReturn() {
        login()
        val controller = Robolectric.buildActivity(QuestionActivity::class.java, Intent().putExtra("EXAM_ID", "1"))
        // The server answers only once the activity has stopped.
        synchronized(server) { controller.setup().pause().stop() }
        // A non-null attempt id shows that the load reached the view model while the activity was
        // stopped.
        waitFor("the load") { controller.get().state.value!!.attemptId != null }
        // After restart and resume, the Overview is shown and its Start button is visible.
        assertTrue(overviewOf(controller.restart().resume().get()).findViewById<Button>(R.id.button).isShown)
    }

    @Test
    fun theQuestionFragmentShowsPlainTextAndSavesAReview() {
        login()
        val test = openTest("1")
        overviewOf(test)
        val model = test.state.value!!
        // The question is built with tag B and status 4 so that the saved status can be told apart
        // from the one passed in.
        val first = model.questions!![0].copy(tag = "B", status = "4")
        test.supportFragmentManager.beginTransaction()
            .replace(R.id.quizContainer, MainExam.newInstance(model.attemptId!!, "Computer Basics", "1/4", first)).commitNow()
        val view = test.supportFragmentManager.findFragmentById(R.id.quizContainer)!!.requireView()
        assertEquals("What is CPU ?", text(view, R.id.txtQuestion).trim())
        assertEquals("Central Processing Unit", text(view, R.id.opt1))
        // Review and next saves the answer and moves the state to RenderNext, which the wait below
        // polls.
        view.findViewById<Button>(R.id.reviewNext).performClick()
        waitFor("the answer saved") { test.state.value!!.state is MockExamState.RenderNext }
        val again = openTest("1")
        overviewOf(again)
        // Reopening test 1 returns the same open attempt from the server, whose saved status for
        // the first question is now 3 rather than the 4 passed in.
        assertEquals("3", again.state.value!!.questions!![0].status)
    }

    @Test
    fun sittingATestSavesEachAnswerAndShowsTheServersScore() {
        login()
        val exam = startExam(openTest("1"))
        val trace = exam.findViewById<TextView>(R.id.quizTrace)
        waitFor("the first question") { trace.text.toString() == "Questions 1/4" }
        assertEquals("What is CPU ?", text(exam.window.decorView, R.id.txtQuestion).trim())
        assertEquals("Central Processing Unit", text(exam.window.decorView, R.id.opt1))
        // Two seconds of looper time let the countdown tick, so the timer text has been written by
        // then.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(text(exam.window.decorView, R.id.ttx).matches(Regex("Time Remaining  \\d\\d:\\d\\d:\\d\\d")))

        mark(exam, 0)
        // The model must work again after dispose and a fresh bootUp.
        exam.vm.dispose()
        exam.vm.bootUp()
        go(exam, R.id.showNext, "2/4")
        // The second question has no saved mark, so no option shows a drawable.
        assertEquals(-1, marked(exam))
        mark(exam, 1)
        go(exam, R.id.showNext, "3/4")
        go(exam, R.id.previousQn, "2/4")
        // Going back shows the mark saved on question 2.
        assertEquals(1, marked(exam))
        go(exam, R.id.showNext, "3/4")
        mark(exam, 1)
        // Clear reacts only to touches, so it gets touch, not performClick.
        touch(exam.findViewById(R.id.clrAnswer))
        waitFor("the mark cleared") { marked(exam) == -1 }
        go(exam, R.id.showNext, "4/4")
        // On the last question Next is hidden and Previous stays visible.
        assertEquals(View.GONE, exam.findViewById<Button>(R.id.showNext).visibility)
        assertEquals(View.VISIBLE, exam.findViewById<Button>(R.id.previousQn).visibility)
        mark(exam, 3)

        exam.findViewById<Button>(R.id.submitQn).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the submission") { exam.isFinishing }
        val (completed, score) = score(exam)
        // Three answered (questions 1, 2 and 4) of 4, with 2 right and 1 wrong. One wrong answer
        // at 1 mark costs 1, so 2 × 4 − 1 = 7 of 4 × 4 = 16.
        assertEquals(listOf("3", "4", "2", "1", "1", "7", "16"), score)
        completed.findViewById<Button>(R.id.backButton).performClick()
        // Back on the score screen returns to Home.
        assertNotNull(next(completed, Home::class.java))
    }
}
