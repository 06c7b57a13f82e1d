/*
 * Covers the login flow through MainActivity. A known pair saves TOKEN and the profile and opens
 * Home. A wrong or empty pair, or a good pair while the server is down, raises the same toast and
 * leaves TOKEN at "0". A failed login replaces the Login fragment with a new, empty one, even when
 * the answer arrives while the activity is stopped. A saved TOKEN sends the next launch straight
 * to Home, and logging out sets TOKEN and the profile back to "0".
 */
package com.pelnovex

import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.pelnovex.network.Preferences
import com.pelnovex.ui.Home
import com.pelnovex.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest : AppTest() {

    /**
     * A getter, so each read builds Preferences again and sees what the app has stored so far.
     */
    private val prefs get() = Preferences.Get(RuntimeEnvironment.getApplication())

    @Test
    fun aKnownPairSavesTheTokenAndProfileAndOpensHome() {
        val home = login()
        // TOKEN holds the user name and password joined by a tab.
        assertEquals("asha\tasha@123", prefs.fromStorage("TOKEN"))
        assertEquals("Asha Verma", home.findViewById<TextView>(R.id.txtName).text.toString())
        // The class line joins the class and the section as "10 - B".
        assertEquals("10 - B", home.findViewById<TextView>(R.id.txtClass).text.toString())
        assertEquals("EN-4521", home.findViewById<TextView>(R.id.txtAdmit).text.toString())
    }

    @Test
    fun aWrongOrEmptyPairGivesTheToastAndAFreshForm() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        for ((user, password) in listOf("asha" to "wrong", "" to "", "asha" to "asha@123")) {
            // The good pair is tried last, with the server down.
            if (password == "asha@123") server.stop()
            waitFor("the login form") { loginForm(main)?.view != null }
            val form = loginForm(main)!!
            // Clearing the toasts first means the wait below sees only this attempt's toast.
            ShadowToast.reset()
            typeLogin(main, user, password)
            waitFor("the toast") { ShadowToast.getTextOfLatestToast() == "Invalid credentials" }
            // The identity check requires a new Login fragment, not the same one with its fields
            // emptied.
            waitFor("a new form") { loginForm(main)?.let { it !== form && it.view != null } == true }
            assertEquals("", loginForm(main)!!.requireView().findViewById<EditText>(R.id.etPassword).text.toString())
        }
        assertFalse(main.isFinishing)
        // None of the three attempts saved a TOKEN, so it still reads "0".
        assertEquals("0", prefs.fromStorage("TOKEN"))
    }

    @Test
    fun aWrongPairAnsweredInTheBackgroundLeavesAFreshFormOnReturn() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The server answers only once the activity has stopped.
        synchronized(server) {
            typeLogin(controller.get(), "asha", "wrong")
            ShadowToast.reset()
            controller.pause().stop()
        }
        waitFor("the toast") { ShadowToast.getTextOfLatestToast() == "Invalid credentials" }
        // The failure handled while the activity was stopped still leaves a new, empty form after
        // restart.
        val form = loginForm(controller.restart().resume().get())!!
        assertEquals("", form.requireView().findViewById<EditText>(R.id.etUserName).text.toString())
    }

    @Test
    fun aCachedLoginGoesStraightToHome() {
        login()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // With a saved TOKEN, MainActivity starts Home and finishes, without showing a form.
        waitFor("Home") { main.isFinishing }
        assertEquals(Home::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun logoutForgetsTheLoginAndShowsTheLoginForm() {
        val home = login()
        home.menu(R.id.Logout)
        assertEquals("0", prefs.fromStorage("TOKEN"))
        assertEquals("0", prefs.fromStorage("profile"))
        val main = next(home, MainActivity::class.java)
        waitFor("the login form") { loginForm(main)?.view != null }
    }
}
