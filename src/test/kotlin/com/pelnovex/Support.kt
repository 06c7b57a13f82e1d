package com.pelnovex

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.pelnovex.stubs.QuizServer
import com.pelnovex.ui.Home
import com.pelnovex.ui.Login
import com.pelnovex.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Starts a fresh quiz server stand-in for each test and offers the steps that a user takes. */
abstract class AppTest {
    lateinit var server: QuizServer

    @Before
    fun startServer() {
        server = QuizServer().start()
    }

    @After
    fun stopServer() = server.stop()

    fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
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
        waitFor("Home") { main.isFinishing }
        return next(main, Home::class.java)
    }

    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertTrue("expected ${type.simpleName}, got $intent", intent?.component?.className == type.name)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    fun rows(list: RecyclerView): List<View> {
        list.measure(0, 0)
        list.layout(0, 0, 1000, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Button.init in the app reacts to touches, not clicks. */
    fun touch(view: View) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
    }

    fun AppCompatActivity.menu(id: Int) = shadowOf(this).clickMenuItem(id)
}
