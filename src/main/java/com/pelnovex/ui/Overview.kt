/*
 * Displays one exam's details and lets its quiz start only within the exam's time window.
 * newInstance stores eight strings in the fragment arguments, onCreate copies them into fields,
 * and onCreateView fills the text views and wires the button. onAttach keeps the host activity as
 * the QuizStartListener, and a click runs startOrMessage, which either calls startQuiz on that
 * host or shows a toast.
 */
package com.pelnovex.ui

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import com.pelnovex.R
import com.pelnovex.model.TimeUtil

/**
 * Argument keys: newInstance writes them and onCreate reads them.
 */
private const val ARG_TITLE = "title"
private const val ARG_TOPICS = "topics"
private const val ARG_NEGATIVE_MARKING = "negativeMarking"
private const val ARG_EACH_CARRYING = "eachCarrying"
private const val ARG_RULES = "rules"
private const val ARG_START_TIME = "startTime"
private const val ARG_END_TIME = "endTime"
private const val ARG_TEST_DATE = "testDate"

class Overview : Fragment() {
    /**
     * Filled in onCreate; each stays null when the fragment has no arguments or that key is
     * missing.
     */
    private var paramTitle: String? = null
    private var paramTopics: String? = null
    private var paramNegativeMarking: String? = null
    private var paramEachCarrying: String? = null
    private var paramRules: String? = null
    private var paramStartTime: String? = null
    private var paramEndTime: String? = null
    private var paramDate: String? = null
    lateinit var txtTitle: TextView
    lateinit var txtTopics: TextView
    lateinit var txtEachCarrying: TextView
    lateinit var txtNegativeMarking: TextView
    lateinit var txtRules: TextView
    lateinit var txtstartTime: TextView
    lateinit var txtEndTime: TextView
    lateinit var listener: QuizStartListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            paramTitle = it.getString(ARG_TITLE)
            paramTopics = it.getString(ARG_TOPICS)
            paramNegativeMarking = it.getString(ARG_NEGATIVE_MARKING)
            paramEachCarrying = it.getString(ARG_EACH_CARRYING)
            paramRules = it.getString(ARG_RULES)
            paramStartTime = it.getString(ARG_START_TIME)
            paramEndTime = it.getString(ARG_END_TIME)
            paramDate = it.getString(ARG_TEST_DATE)

        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_overview, container, false)
        txtTitle = view.findViewById(R.id.txtTitle)
        txtTopics = view.findViewById(R.id.topics)
        txtstartTime = view.findViewById(R.id.startTime)
        txtEndTime = view.findViewById(R.id.endTime)
        txtEachCarrying = view.findViewById(R.id.eachCarrying)
        txtNegativeMarking = view.findViewById(R.id.negativeMarking)
        txtRules = view.findViewById(R.id.rules)

        // A null title shows as the text null, because toString on a null reference returns that
        // string.
        txtTitle.setText(paramTitle.toString())
        // Topics arrive as HTML; calling toString on the parsed result keeps only its plain text,
        // and a missing value falls back to a placeholder paragraph.
        txtTopics.setText(
            HtmlCompat.fromHtml(
                paramTopics ?: "<p>Not Available </p>",
                HtmlCompat.FROM_HTML_MODE_COMPACT
            ).toString()
        )
        txtRules.setText(
            "Rules :" + "\t" + HtmlCompat.fromHtml(
                paramRules ?: "<p>Not Available </p>",
                HtmlCompat.FROM_HTML_MODE_COMPACT
            ).toString()
        )
        // Values are joined as given, so an eachCarrying of 2 shows the label, a tab, a space and
        // then 2 marks; a null value appears as null.
        txtEachCarrying.setText("Each Question Carrying: " + "\t " + paramEachCarrying + " marks")
        txtNegativeMarking.setText("Negative Marking: " + "\t " + paramNegativeMarking + " marks")
        txtstartTime.setText(paramStartTime.toString())
        txtEndTime.setText(paramEndTime.toString())
        view.findViewById<Button>(R.id.button).setOnClickListener {
            startOrMessage()
        }
        return view

    }

    /**
     * Joins the test date with each time using one space so TimeUtil.getDate can build the start
     * and end, reads the current time, and lets TimeUtil.inBetween decide; otherwise both joined
     * strings are logged and a long toast is shown.
     */
    fun startOrMessage() {
        val examStartTime = TimeUtil.getDate(paramDate + " " + paramStartTime)
        val currentTime = TimeUtil.current
        val examEndTime = TimeUtil.getDate(paramDate + " " + paramEndTime)
        if (TimeUtil.inBetween(examStartTime, currentTime, examEndTime)) {
            // onAttach runs before onCreateView creates the button, so listener is set by the time
            // any click arrives.
            listener.startQuiz()
        } else {
            Log.d("Overview", paramDate + " " + paramStartTime)
            Log.d("Overview", paramDate + " " + paramEndTime)
            Toast.makeText(activity, "Exam time over", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The host must be QuestionActivity, or this cast throws; the assignment compiles only because
     * that class is a QuizStartListener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = (context as QuestionActivity)
    }

    companion object {
        /**
         * Values go into a Bundle so the framework can restore them when it recreates the
         * fragment; callers pass them by position in this parameter order, not the order the keys
         * are written.
         */
        @JvmStatic
        fun newInstance(
            title: String,
            topics: String,
            rules: String,
            startTime: String,
            endTIme: String,
            eachCarrying: String,
            negativeMarking: String,
            testDate: String
        ) =
            Overview().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_TOPICS, topics)
                    putString(ARG_NEGATIVE_MARKING, negativeMarking)
                    putString(ARG_EACH_CARRYING, eachCarrying)
                    putString(ARG_RULES, rules)
                    putString(ARG_START_TIME, startTime)
                    putString(ARG_END_TIME, endTIme)
                    putString(ARG_TEST_DATE, testDate)
                }
            }
    }

}
