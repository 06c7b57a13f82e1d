/*
 * Launches MainActivity with no saved login. The activity puts Splash in mainLayout at create.
 * Once started, its login check fails, so it replaces Splash with an empty Login form and shows
 * the same "Invalid credentials" toast that a wrong pair gives.
 */
package com.pelnovex

import android.widget.Button
import android.widget.EditText
import com.pelnovex.ui.MainActivity
import com.pelnovex.ui.Splash
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LaunchTest : AppTest() {

    @Test
    fun withNoCachedLoginTheSplashGivesWayToTheLoginForm() {
        val launch = Robolectric.buildActivity(MainActivity::class.java).create()
        val main = launch.get()
        // Runs the transaction committed in onCreate now, so Splash can be found before the
        // activity is started.
        main.supportFragmentManager.executePendingTransactions()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.mainLayout) is Splash)

        launch.start().resume().visible()
        waitFor("the login form") { loginForm(main)?.view != null }
        val form = loginForm(main)!!.requireView()
        assertEquals("", form.findViewById<EditText>(R.id.etUserName).text.toString())
        assertEquals("", form.findViewById<EditText>(R.id.etPassword).text.toString())
        assertEquals("Login", form.findViewById<Button>(R.id.Login).text.toString())
        // The failed check of the missing cached login raises this toast although nothing was
        // typed.
        assertEquals("Invalid credentials", ShadowToast.getTextOfLatestToast())
    }
}
