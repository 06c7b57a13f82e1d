/*
 * Unit-tests the exam rules without Robolectric or a server. One three-question model starts at
 * index 0 with counter 1. Render moves it one question, updateCurrent and clear edit only the
 * current question, and QuestionTransformer turns events into actions and reduces each action to a
 * new model. The repository is a proxy that throws on every call, so any event mapping that
 * reached the network would fail the test. A last test checks that TimeUtil's window excludes both
 * ends and that its clock format drops fractions of a second.
 */
package com.pelnovex

import com.pelnovex.model.Direction
import com.pelnovex.model.ExamActions
import com.pelnovex.model.ExamEvent
import com.pelnovex.model.ExamPayload
import com.pelnovex.model.ExamState
import com.pelnovex.model.ExamTimerModel
import com.pelnovex.model.QuestionTransformer
import com.pelnovex.model.Render
import com.pelnovex.model.TimeUtil
import com.pelnovex.model.clear
import com.pelnovex.model.updateCurrent
import com.pelnovex.network.response.ExamDetail
import com.pelnovex.network.response.ExamOverView
import com.pelnovex.network.response.Question
import com.pelnovex.repository.IExamRepository
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ExamRulesTest {

    /**
     * Only the first two constructor arguments differ between the three questions, so the equality
     * checks below tell them apart by those alone.
     */
    private val questions = (1..3).map { Question("$it", "Q$it", "", "", "0", "a", "b", "c", "d") }
    /**
     * The counter runs one ahead of the zero-based index. The text in RefreshWith is the counter
     * over 3, the question count, so index 1 shows "2/3".
     */
    private val model = ExamTimerModel(questions, questions[0], 0, 1, "77", ExamState.Initialized, 3)

    @Test
    fun renderMovesOneQuestionAndStopsAtBothEnds() {
        val second = model.Render(Direction.RIGHT)
        assertEquals(listOf(1, 2), listOf(second.index, second.counter))
        assertEquals(ExamState.RefreshWith(questions[1], "2/3"), second.state)
        // Moving left from the second question goes back to index 0 and shows "1/3".
        assertEquals(ExamState.RefreshWith(questions[0], "1/3"), second.Render(Direction.LEFT).state)

        // At the first question, moving left keeps index 0 and shows the first question again
        // instead of an error.
        val atFirst = model.Render(Direction.LEFT)
        assertEquals(ExamState.RefreshWith(questions[0], "1/3"), atFirst.state)
        assertEquals(0, atFirst.index)

        val last = model.copy(index = 2, counter = 3, current = questions[2])
        // At the last question (index 2, counter 3), moving right gives an Error state and leaves
        // both numbers as they were.
        val beyond = last.Render(Direction.RIGHT)
        assertTrue(beyond.state is ExamState.Error)
        assertEquals(listOf(2, 3), listOf(beyond.index, beyond.counter))
    }

    @Test
    fun updateCurrentAndClearChangeOnlyTheCurrentQuestion() {
        val second = model.Render(Direction.RIGHT)
        val marked = second.updateCurrent("B", "B", "4")
        assertEquals(listOf("B", "B", "4"), marked.questions[1].let { listOf(it.answer, it.tag, it.status) })
        assertEquals(marked.questions[1], marked.current)
        assertEquals(ExamState.RefreshWith(marked.questions[1], "2/3"), marked.state)
        // The first and third questions stay equal to the originals, so the mark reaches only the
        // current question.
        assertEquals(listOf(questions[0], questions[2]), listOf(marked.questions[0], marked.questions[2]))

        val cleared = marked.clear()
        // clear blanks answer, tag and status together on the current question.
        assertEquals(listOf("", "", ""), cleared.questions[1].let { listOf(it.answer, it.tag, it.status) })
    }

    @Test
    fun transformerMapsEventsAndReducesActions() {
        // The handler throws for every method, including equals and toString, so any repository
        // use in the event mappings below fails the test.
        val noServer = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IExamRepository::class.java)) { _, _, _ ->
            error("no server call expected")
        } as IExamRepository
        val transformer = QuestionTransformer(noServer)
        // blockingSingle fails unless the mapping emits exactly one action.
        fun action(event: ExamEvent) = transformer.Event2Action(event).blockingSingle()
        assertEquals(ExamActions.Render(questions[1], Direction.LEFT), action(ExamEvent.Decrement(questions[1])))
        assertEquals(ExamActions.Update(questions[2]), action(ExamEvent.Mark(questions[2])))
        assertEquals(ExamActions.Clear, action(ExamEvent.Clear))
        assertEquals(ExamActions.SubmitExam("77"), action(ExamEvent.SubmitExam("77")))

        val detail = ExamDetail("1", "T", "title", "", "4", "1", "", "1", "")
        val overView = ExamOverView("1", "", "", "", "", "T", "2026-01-01", "00:00:00", "23:59:59", "", "0")
        val fresh = ExamTimerModel(attemptId = "")
        // Initialize on a model with a blank attempt builds the same model as the field: index 0,
        // counter 1, the first question current, 3 questions, attempt "77", state Initialized.
        val started = transformer.Action2State(ExamActions.Initialize(ExamPayload(questions, detail, "77", overView)), fresh)
        assertEquals(model, started)
        val moved = transformer.Action2State(ExamActions.Render(questions[0], Direction.RIGHT), started)
        val marked = transformer.Action2State(ExamActions.Update(questions[1].copy(answer = "C", tag = "C", status = "4")), moved)
        assertEquals("C", marked.current!!.tag)
        assertEquals("", transformer.Action2State(ExamActions.Clear, marked).current!!.tag)
        // Restore returns the saved model as it is and ignores the fresh model it is given.
        assertEquals(marked, transformer.Action2State(ExamActions.Restore(marked), fresh))
        // Submitting completes with the same attempt id that the action carries.
        assertEquals(ExamState.Completed("77"), transformer.Action2State(ExamActions.SubmitExam("77"), marked).state)
        assertEquals(ExamState.Error("x"), transformer.Action2State(ExamActions.Error("x"), marked).state)
    }

    @Test
    fun timeWindowIsStrictAndTimesAreFormatted() {
        // Both ends of the window are on the same day, an hour apart.
        val start = TimeUtil.getDate("2026-03-04 09:00:00")
        val end = TimeUtil.getDate("2026-03-04 10:00:00")
        assertTrue(TimeUtil.inBetween(start, TimeUtil.getDate("2026-03-04 09:30:00"), end))
        // The window is strict, so a time equal to the start counts as outside.
        assertFalse(TimeUtil.inBetween(start, start, end))
        // One second past the end is outside.
        assertFalse(TimeUtil.inBetween(start, TimeUtil.getDate("2026-03-04 10:00:01"), end))
        // One hour is 60 × 60 × 1000 = 3,600,000 ms.
        assertEquals(3_600_000L, TimeUtil.difference(start, end))
        // 3,723,000 ms is 3,600 s + 120 s + 3 s, which gives 01:02:03.
        assertEquals("01:02:03", TimeUtil.millisTTime(3_723_000))
        // 9,999 ms shows as 9 seconds, because the fraction of a second is dropped rather than
        // rounded up.
        assertEquals("00:00:09", TimeUtil.millisTTime(9_999))
    }
}
