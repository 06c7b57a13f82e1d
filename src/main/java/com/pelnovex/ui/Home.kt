/*
 * Shows the signed-in user's dashboard and routes to the other screens. onCreate reads the
 * "profile" JSON from Preferences, parses it into a LoginSuccess with Gson, then bindControls
 * looks up every view and attaches click handlers before bindModel fills in the name, class and
 * enrollment text. The three test-list buttons share renderCurrent, which passes a title, filter
 * flag and list key to one screen as Intent extras. The options menu opens notifications or the
 * profile, or logs out by deleting the stored token and profile and returning to MainActivity.
 */
package com.pelnovex.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.pelnovex.QuizApplication
import com.pelnovex.R
import com.pelnovex.network.Preferences
import com.pelnovex.network.response.LoginSuccess

class Home : AppCompatActivity() {

    lateinit var admitNo: TextView
    lateinit var klass: TextView
    lateinit var userFullName: TextView
    lateinit var todayBtn: ImageView
    lateinit var upcoming: ImageView
    lateinit var pastButton: ImageView
    lateinit var resultBtn: ImageView
    lateinit var notifications: ImageView
    lateinit var profile: ImageView
    lateinit var user: LoginSuccess

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dash_layout)

        val prefs = Preferences.Get(this)

        title = "JEMS Online Exam"

        // Only onCreate and bindModel use this field; the profile button and menu item parse the
        // stored JSON again on each click.
        user = Gson().fromJson(prefs.fromStorage("profile"), LoginSuccess::class.java)
        Log.d("MAIN", user.toString())
        // Must run before bindModel, which writes to the lateinit TextViews; reading them before
        // bindControls assigns them throws UninitializedPropertyAccessException.
        bindControls()
        bindModel(user)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.action_items, menu)
        // Returning true lets the inflated menu be shown.
        return true
    }

    /**
     * Handles the three menu ids and returns true for every item, including ids not matched here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.startEx -> {

                startActivity(Intent(this, NotifikationActivity::class.java))
                overridePendingTransition(R.anim.enter, R.anim.leave)
                true
            }
            R.id.profileX -> {
                val prefs = Preferences.Get(this)

                // Parses the stored JSON afresh with the shared QuizApplication Gson instead of
                // using the user field, so the profile screen gets whatever is stored at click
                // time.
                val user = QuizApplication.gson.fromJson(prefs.fromStorage("profile"), LoginSuccess::class.java)

                val inProfile = Intent(this, ProfileActivity::class.java)
                // This compiles only because LoginSuccess is Serializable or Parcelable, the types
                // putExtra accepts for an object.
                inProfile.putExtra(PROFILE, user)
                startActivity(inProfile)
                true
            }
            R.id.Logout -> {
                val prefs = Preferences.Get(this)
                // Both keys are removed before MainActivity starts; finish() then drops Home from
                // the back stack, so Back cannot return to the dashboard.
                prefs.remove("TOKEN")
                prefs.remove("profile")
                startActivity(Intent(this, MainActivity::class.java))
                finish()
                true
            }
        }
        return true
    }

    fun bindControls() {
        userFullName = findViewById(R.id.txtName)
        admitNo = findViewById(R.id.txtAdmit)
        klass = findViewById(R.id.txtClass)
        todayBtn = findViewById(R.id.txtToday)
        upcoming = findViewById(R.id.txtUpcoming)
        pastButton = findViewById(R.id.txtPast)
        resultBtn = findViewById(R.id.txtResults)
        notifications = findViewById(R.id.notif)
        profile = findViewById(R.id.prfile)

        // The list buttons differ only in the arguments passed to renderCurrent; only Today's list
        // opens with filtering off.
        todayBtn.setOnClickListener {
            renderCurrent("today_mocktests", false, "Today's Tests")
        }

        upcoming.setOnClickListener {
            renderCurrent("upcoming_mocktests", true, "Upcoming Tests")
        }

        pastButton.setOnClickListener {
            renderCurrent("past_mocktests", true, "Past Tests")
        }

        resultBtn.setOnClickListener {
            renderResult()
        }

        notifications.setOnClickListener {
            startActivity(Intent(this, NotifikationActivity::class.java))
            overridePendingTransition(R.anim.enter, R.anim.leave)
        }

        profile.setOnClickListener {
            val prefs = Preferences.Get(this)
            val user = QuizApplication.gson.fromJson(prefs.fromStorage("profile"), LoginSuccess::class.java)

            val inProfile = Intent(this, ProfileActivity::class.java)
            inProfile.putExtra(PROFILE, user)
            startActivity(inProfile)
        }
    }

    private fun renderResult() {
        startActivity(Intent(this, ResultsFragment::class.java))
    }

    /**
     * For example, the Past button sends PAGE_URL "past_mocktests", ENABLE_FILTER true and
     * PAGE_TITLE "Past Tests" to the UpcomingFragment activity.
     */
    private fun renderCurrent(url: String, filterEnabled: Boolean, title: String) {
        val intent = Intent(this, UpcomingFragment::class.java)
        intent.putExtra(PAGE_TITLE, title)
        intent.putExtra(ENABLE_FILTER, filterEnabled)
        intent.putExtra(PAGE_URL, url)
        startActivity(intent)
    }


    private fun bindModel(user: LoginSuccess) {
        userFullName.text = user.name
        // With klass "10" and section "B" this shows "10 - B"; a null in either would appear as
        // the text "null".
        klass.text = "${user.klass} - ${user.section}"
        admitNo.text = user.enrollNo
    }
}
