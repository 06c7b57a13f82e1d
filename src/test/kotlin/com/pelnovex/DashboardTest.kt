/*
 * Checks the dashboard screens that Home opens. Each test logs the known student in, taps a Home
 * control, and builds the activity that the tap started by calling next. Lists are filled from the
 * server's answers, which arrive after the screen is built. So each check first calls waitFor,
 * which idles the main looper until the adapter's item count matches, and only then reads the rows
 * that rows lays out. The upcoming list and the notification screen both use narrowsBySubject,
 * because each has a subject spinner over the same coming tests.
 */
package com.pelnovex

import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelnovex.ui.NotifikationActivity
import com.pelnovex.ui.ProfileActivity
import com.pelnovex.ui.QuestionActivity
import com.pelnovex.ui.ResultsFragment
import com.pelnovex.ui.UpcomingFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DashboardTest : AppTest() {

    /**
     * Reads the text of view id from each row in adapter order. It covers only the rows that the
     * fixed 1000 by 5000 layout in rows turns into children, so it can return fewer entries than
     * itemCount.
     */
    private fun texts(list: RecyclerView, id: Int) = rows(list).map { it.findViewById<TextView>(id).text.toString() }

    /** The coming tests' subjects fill the spinner, and each choice lists only that subject's tests. */
    private fun narrowsBySubject(spinner: Spinner, list: RecyclerView) {
        // The spinner fills only after the server answers. Two entries means both coming subjects
        // arrived, in server order.
        waitFor("the subjects") { spinner.count == 2 }
        assertEquals(listOf("Physics", "Maths"), (0 until spinner.count).map { spinner.getItemAtPosition(it) })
        // Position 0 is selected by default, so before any choice is made the list already shows
        // only the first subject's two tests.
        waitFor("the first subject's rows") { list.adapter?.itemCount == 2 }
        assertEquals(listOf("Motion", "Light"), texts(list, R.id.title))
        // The selection listener runs on the main looper. The waitFor below idles that looper, and
        // only then does the list swap to the second subject's rows.
        spinner.setSelection(1)
        waitFor("the second subject's rows") { list.adapter?.itemCount == 1 }
        assertEquals(listOf("Algebra"), texts(list, R.id.title))
    }

    @Test
    fun todaysTestsOpenTheTestOnARowTap() {
        val home = login()
        home.findViewById<ImageView>(R.id.txtToday).performClick()
        val today = next(home, UpcomingFragment::class.java)
        assertEquals("Today's Tests", today.title)
        val list = today.findViewById<RecyclerView>(R.id.upcomingRecycler)
        waitFor("today's tests") { list.adapter?.itemCount == 2 }
        assertEquals(listOf("Computer Basics", "English Grammar"), texts(list, R.id.title))
        assertEquals("00:00:00 - 23:59:59", texts(list, R.id.timing)[0])
        assertEquals(Spinner.GONE, today.findViewById<Spinner>(R.id.classFilter).visibility)

        rows(list)[1].performClick()
        // Row 1 is English Grammar. Its id reaches QuestionActivity as the string extra EXAM_ID,
        // so the test compares it with "2", not a number.
        assertEquals("2", shadowOf(today).nextStartedActivity.getStringExtra("EXAM_ID"))
    }

    @Test
    fun upcomingTestsAreNarrowedByTheSubjectFilter() {
        val home = login()
        home.findViewById<ImageView>(R.id.txtUpcoming).performClick()
        val upcoming = next(home, UpcomingFragment::class.java)
        val list = upcoming.findViewById<RecyclerView>(R.id.upcomingRecycler)
        val filter = upcoming.findViewById<Spinner>(R.id.classFilter)
        narrowsBySubject(filter, list)
        assertEquals(Spinner.VISIBLE, filter.visibility)
        rows(list)[0].performClick()
        // Tapping an upcoming row starts nothing, unlike a row in today's list.
        assertEquals(null, shadowOf(upcoming).nextStartedActivity)
    }

    @Test
    fun resultsListTheSubmittedTestsWithTheirMarks() {
        val home = login()
        home.findViewById<ImageView>(R.id.txtResults).performClick()
        val results = next(home, ResultsFragment::class.java)
        val list = results.findViewById<RecyclerView>(R.id.resultRecycler)
        waitFor("the results") { list.adapter?.itemCount == 2 }
        assertEquals(listOf("Geometry", "Vocabulary"), texts(list, R.id.txtTitle))
        assertEquals(listOf("3", "8"), texts(list, R.id.txtObtained))
        // Each result row shows the obtained and total marks as text, so the total of 8 is
        // compared as a string.
        assertEquals(listOf("8", "8"), texts(list, R.id.txtTotal))
    }

    @Test
    fun notificationsAreNarrowedByTheSubjectSpinner() {
        val home = login()
        // Opens the notification screen from the options menu, not from a Home image.
        home.menu(R.id.startEx)
        val notifications = next(home, NotifikationActivity::class.java)
        val list = notifications.findViewById<RecyclerView>(R.id.notifikationRecycler)
        val spinner = notifications.findViewById<Spinner>(R.id.notifikationSelection)
        narrowsBySubject(spinner, list)
    }

    @Test
    fun profileShowsTheHeaderAndTheNineRows() {
        val home = login()
        home.findViewById<ImageView>(R.id.prfile).performClick()
        val profile = next(home, ProfileActivity::class.java)
        assertEquals(
            listOf("Asha Verma", "10", "B", "Female", "2019-04-02", "2006-08-14", "TC-2019-88"),
            listOf(R.id.txtName, R.id.txtClass, R.id.txtSection, R.id.txtGender, R.id.txtAdmit, R.id.txtDOB, R.id.txtIFSC)
                .map { profile.findViewById<TextView>(it).text.toString() }
        )
        val list = profile.findViewById<RecyclerView>(R.id.profileRecycler)
        // The nine key-value rows come after the seven header fields, and their order is fixed, so
        // index 3 is the address row.
        assertEquals(9, rows(list).size)
        assertEquals("Address", texts(list, R.id.key)[3])
        assertEquals("12 Lake Road, Bhopal", texts(list, R.id.value)[3])
    }
}
