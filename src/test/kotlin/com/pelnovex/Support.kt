package com.pelnovex

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.pelnovex.stubs.QuizServer
import com.pelnovex.ui.ExamActivity
import com.pelnovex.ui.ExamCompleted
import com.pelnovex.ui.Home
import com.pelnovex.ui.Login
import com.pelnovex.ui.MainActivity
import com.pelnovex.ui.QuestionActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Starts a fresh quiz server stand-in for each test and offers the steps that a user takes. */
abstract class AppTest {
    /**
     * A new server for each test rereads the data, so attempts made in one test never reach
     * another.
     */
    lateinit var server: QuizServer

    @Before
    fun startServer() {
        server = QuizServer().start()
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Polls every 10 ms for up to 10 s, idling the main looper each round so that posted work
     * runs.
     */
    fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        // The condition is checked first, so one that already holds returns without idling.
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    fun loginForm(main: MainActivity): Login? =
        main.supportFragmentManager.findFragmentById(R.id.mainLayout) as? Login

    /** Types the pair into MainActivity's Login form and presses Login. */
    fun typeLogin(main: MainActivity, user: String, password: String) {
        waitFor("the login form") { loginForm(main)?.view != null }
        val form = loginForm(main)!!.requireView()
        form.findViewById<EditText>(R.id.etUserName).setText(user)
        form.findViewById<EditText>(R.id.etPassword).setText(password)
        form.findViewById<Button>(R.id.Login).performClick()
    }

    /** Logs the known student in through MainActivity and opens the Home it starts. */
    fun login(): Home {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        typeLogin(main, "asha", "asha@123")
        // MainActivity finishes once it has started Home.
        waitFor("Home") { main.isFinishing }
        return next(main, Home::class.java)
    }

    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        // Fails, naming the intent, when a different activity or none was started.
        assertTrue("expected ${type.simpleName}, got $intent", intent?.component?.className == type.name)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    fun rows(list: RecyclerView): List<View> {
        // Measure and lay out in a tall frame so the RecyclerView binds all of its rows.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Button.init in the app reacts to touches, not clicks. */
    fun touch(view: View) {
        // A DOWN followed by an UP at the same point makes one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
    }

    fun AppCompatActivity.menu(id: Int) = shadowOf(this).clickMenuItem(id)

    /** Opens a test as a Today's row does. */
    fun openTest(examId: String): QuestionActivity = Robolectric.buildActivity(
        QuestionActivity::class.java, Intent(Intent.ACTION_MAIN).putExtra("EXAM_ID", examId)
    ).setup().get()

    fun overviewOf(test: QuestionActivity): View {
        waitFor("the overview") { test.supportFragmentManager.findFragmentById(R.id.quizContainer)?.view != null }
        return test.supportFragmentManager.findFragmentById(R.id.quizContainer)!!.requireView()
    }

    /** Presses Start on the test's Overview and opens the exam that it starts. */
    fun startExam(test: QuestionActivity): ExamActivity {
        overviewOf(test).findViewById<Button>(R.id.button).performClick()
        // The exam starts only after the server answers, so it has to be waited for.
        waitFor("the exam") { shadowOf(test).peekNextStartedActivity() != null }
        return next(test, ExamActivity::class.java)
    }

    /**
     * The marked option is the one with a left compound drawable, or -1 when none has one.
     */
    fun marked(exam: ExamActivity) = options.indexOfFirst { exam.findViewById<Button>(it).compoundDrawables[0] != null }

    /** Taps the option at index and waits for it to show as marked. */
    fun mark(exam: ExamActivity, index: Int) {
        exam.findViewById<Button>(options[index]).performClick()
        waitFor("option $index marked") { marked(exam) == index }
    }

    /** Touches Next or Previous and waits for the question counter to read "to". */
    fun go(exam: ExamActivity, button: Int, to: String) {
        touch(exam.findViewById(button))
        waitFor(to) { exam.findViewById<TextView>(R.id.quizTrace).text.toString() == "Questions $to" }
    }

    /** Opens the ExamCompleted that the exam started and reads its seven result values. */
    fun score(exam: ExamActivity): Pair<ExamCompleted, List<String>> {
        val completed = next(exam, ExamCompleted::class.java)
        val list = completed.findViewById<RecyclerView>(R.id.ir_cycle)
        waitFor("the score") { list.adapter?.itemCount == 7 }
        return completed to rows(list).map { it.findViewById<TextView>(R.id.value).text.toString() }
    }

    /**
     * Index 0 to 3 are the four options, as mark and marked use them.
     */
    private val options = listOf(R.id.opt1, R.id.opt2, R.id.opt3, R.id.opt4)
}
