/*
 * Runs a timed exam screen. It reads an ExamPayload from the intent, starts a countdown toward the
 * test's end time, and turns taps on the four options and the navigation buttons into events for
 * ExamViewModel. The view model answers through render, where the ExamTimerModel state decides
 * whether to show progress, an error or a question; each question render saves the whole model as
 * JSON in Preferences. On launch, restore resumes that saved model when its attempt id matches and
 * otherwise starts from the payload. The exam ends when the timer calls onFinish or when render
 * sees Completed; both clear the saved state and open ExamCompleted with the attempt id.
 */
package com.pelnovex.ui

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat

import com.pelnovex.QuizApplication
import com.pelnovex.R
import com.pelnovex.extensions.hide
import com.pelnovex.extensions.init
import com.pelnovex.extensions.resize
import com.pelnovex.extensions.selected
import com.pelnovex.extensions.setBg
import com.pelnovex.extensions.show
import com.pelnovex.extensions.unselected
import com.pelnovex.model.ExamCounter
import com.pelnovex.model.ExamEvent.Clear
import com.pelnovex.model.ExamEvent.Decrement
import com.pelnovex.model.ExamEvent.Forward
import com.pelnovex.model.ExamEvent.InitializeWith
import com.pelnovex.model.ExamEvent.Mark
import com.pelnovex.model.ExamEvent.Restore
import com.pelnovex.model.ExamEvent.Skip
import com.pelnovex.model.ExamPayload
import com.pelnovex.model.ExamState.Completed
import com.pelnovex.model.ExamState.Error
import com.pelnovex.model.ExamState.Initial
import com.pelnovex.model.ExamState.Initialized
import com.pelnovex.model.ExamState.Loading
import com.pelnovex.model.ExamState.RefreshWith
import com.pelnovex.model.ExamTimerModel
import com.pelnovex.model.ExamViewModel
import com.pelnovex.model.FinishController
import com.pelnovex.model.Renderer
import com.pelnovex.model.TimeUtil
import com.pelnovex.network.Preferences
import com.pelnovex.network.response.Question

const val MESSAGE = "Your are going to submit this Test. Proceed ?"
const val data = """{
  "msg": "success",
  "value": {
    "test_attempt_id": "20200807523041235",
    "mocktests_overview": {
      "id": "9",
      "teacherid": "71",
      "classid": "52",
      "section": "D",
      "subjectid": "293",
      "testid": "20200607C40D433209S218Lnc",
      "testdate": "2020-08-20",
      "starttime": "09:00:00",
      "endtime": "23:59:00",
      "created_on": "2020-09-13",
      "status": "0"
    },
    "mocktests_detail": {
      "id": "4",
      "testid": "20200607C40D433209S218Lnc",
      "title": "test",
      "topics": "<h6>grammer<\\/h6>",
      "marks_each_ques": "5",
      "negative_marking": "2",
      "rules": "<p>complete test in given time<\\/p>",
      "approval": "0",
      "created_on": "2020-07-06 03:13:41"
    },
    "mocktests_ques": [
      {
        "id": "4",
        "question": "<p>What is CPU ?<\\/p>",
        "remark": "qauthor",
        "option1": "Central Processing Unit",
        "option2": "Central Programming Unit",
        "option3": "Central Power Unit",
        "option4": "Co Power Unit",
        "sel_ans": "",
        "status": "0"
      },
      {
        "id": "5",
        "question": "<p>What is Terabyte<\\/p>",
        "remark": "qauthor",
        "option1": "1024 GB",
        "option2": "1024 PB",
        "option3": "1024 DB",
        "option4": "1024 KB",
        "sel_ans": "",
        "status": "0"
      },
      {
        "id": "6",
        "question": "<p>Valid keyword in C is<\\/p>",
        "remark": "Valid keyword in C is",
        "option1": "default",
        "option2": "private",
        "option3": "public",
        "option4": "protected",
        "sel_ans": "",
        "status": "0"
      }
    ]
  }
}"""
/**
 * Preferences key that holds the latest rendered ExamTimerModel as JSON, so a relaunch can resume
 * the same attempt.
 */
const val EXAM_STATE = "exam_state"

/**
 * Acts as its own FinishController, Renderer and option click listener, so the timer, the view
 * model and the four option buttons all call back into this one instance.
 */
class ExamActivity : AppCompatActivity(), FinishController, Renderer, View.OnClickListener {
    lateinit var completeBtn: Button
    lateinit var uploadProgress: ProgressBar
    lateinit var vm: ExamViewModel
    lateinit var payload: ExamPayload

    lateinit var question: TextView
    lateinit var option1: Button
    lateinit var option2: Button
    lateinit var option3: Button
    lateinit var option4: Button
    lateinit var title: TextView
    lateinit var timeRemaining: TextView

    lateinit var showNext: Button
    lateinit var showSkip: Button
    lateinit var showPrev: Button
    lateinit var showCLR: Button

    /**
     * Tracks the question last passed to bindQuestion; answers are built from vm.value.current
     * instead.
     */
    lateinit var currentQuestion: Question
    lateinit var timer: CountDownTimer
    /**
     * Submit confirmation dialog, built once in bindView and shown by completeBtn.
     */
    lateinit var confirm: AlertDialog

    lateinit var buttonHolder: LinearLayout
    lateinit var actionGroup: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.exam_layout)

        buttonHolder = findViewById(R.id.buttonGroup)
        actionGroup = findViewById(R.id.buttonGroup)

        // ExamViewModel is handed this activity for both of its constructor parameters.
        vm = ExamViewModel(this, this)
        // The cast throws if the intent carries no ExamPayload extra.
        payload = (intent.getSerializableExtra(EXAM_INFO) as ExamPayload)

        // The test date and end time are joined with one space before parsing; due is what
        // TimeUtil.difference gives from the current time to that end moment.
        val endTime = TimeUtil.getDate(
            "${payload.overView.testDate} ${payload.overView.endTime}"
        )
        val due = TimeUtil
            .difference(
                TimeUtil.current,
                endTime
            )

        timeRemaining = findViewById(R.id.ttx)
        uploadProgress = findViewById(R.id.uploadProgress)

        // ExamCounter is a CountDownTimer subclass; it is given due, a step of 1000 and this
        // activity, and it is cancelled in onDestroy.
        timer = ExamCounter(due, 1000, this)
        timer.start()

        uploadProgress.visibility = View.GONE

        // Requires at least one question: an empty question list throws here.
        currentQuestion = payload.questions[0]
        // Runs before restore because rendering a question writes to the title, question and
        // option views and the dialog that bindView sets up.
        bindView()
        vm.bootUp()

        // Starts from the saved model when it belongs to this attempt, otherwise from the payload.
        restore(payload)

        showNext = findViewById(R.id.showNext)
        showSkip = findViewById(R.id.reviewNext)
        showPrev = findViewById(R.id.previousQn)
        showCLR = findViewById(R.id.clrAnswer)
        completeBtn = findViewById(R.id.submitQn)

        // Next sends Forward with the current question and attempt id; the !! throws if the view
        // model has no current question yet.
        showNext.init {
            vm.dispatchEvent(
                Forward(
                    vm.value.current!!, vm.value.attemptId
                )
            )
        }

        // Skip is wired like Next but is hidden right away, so users cannot reach it.
        showSkip.init {
            vm.dispatchEvent(
                Skip(
                    vm.value.current!!, vm.value.attemptId
                )
            )
        }

        showSkip.hide()

        showPrev.init {
            vm.dispatchEvent(
                Decrement(
                    vm.value.current!!
                )
            )
        }

        showCLR.init {
            vm.dispatchEvent(
                Clear
            )
        }

        // Submitting goes through the confirmation dialog; only its Continue button dispatches
        // anything.
        completeBtn.setOnClickListener {
            confirm.show()
        }
    }

    fun bindView() {
        title = findViewById(R.id.quizTrace)
        question = findViewById(R.id.txtQuestion)
        option1 = findViewById(R.id.opt1)
        option2 = findViewById(R.id.opt2)
        option3 = findViewById(R.id.opt3)
        option4 = findViewById(R.id.opt4)

        option1.setOnClickListener(this)
        option2.setOnClickListener(this)
        option3.setOnClickListener(this)
        option4.setOnClickListener(this)

        val confirmation = AlertDialog.Builder(this)
        confirmation.setTitle("Are you sure !")
        confirmation.setMessage(MESSAGE)
        // Continue sends Forward with a third argument of true, which the Next button leaves out.
        confirmation.setPositiveButton("Continue") { _, _ ->
            vm.dispatchEvent(
                Forward(
                    vm.value.current!!, vm.value.attemptId, true
                )
            )
        }
        // Cancel has no listener, so it only closes the dialog.
        confirmation.setNeutralButton("Cancel", null)
        confirm = confirmation.create()
    }

    /**
     * Shows que with the question text in compact HTML mode and the options in legacy mode, then
     * highlights the option whose letter tag equals que.answer. For example, answer "C" selects
     * option3 and unselects the other three, and an answer matching none of A to D leaves all four
     * unselected.
     */
    fun bindQuestion(que: Question, trace: String) {
        currentQuestion = que
        // trace fills the heading: for example, "1/3" gives "Questions 1/3".
        title.text = "Questions %s".format(trace)
        question.text = HtmlCompat.fromHtml(que.question, HtmlCompat.FROM_HTML_MODE_COMPACT)
        option1.text = HtmlCompat.fromHtml(que.option1, HtmlCompat.FROM_HTML_MODE_LEGACY)
        option2.text = HtmlCompat.fromHtml(que.option2, HtmlCompat.FROM_HTML_MODE_LEGACY)
        option3.text = HtmlCompat.fromHtml(que.option3, HtmlCompat.FROM_HTML_MODE_LEGACY)
        option4.text = HtmlCompat.fromHtml(que.option4, HtmlCompat.FROM_HTML_MODE_LEGACY)

        // Tags are set again on every bind; onClick reads them to know which letter was picked.
        option1.tag = "A"
        option2.tag = "B"
        option3.tag = "C"
        option4.tag = "D"
        Log.d("REFRESH WITH", que.answer)
        if (que.answer == option1.tag.toString()) option1.selected() else option1.unselected()
        if (que.answer == option2.tag.toString()) option2.selected() else option2.unselected()
        if (que.answer == option3.tag.toString()) option3.selected() else option3.unselected()
        if (que.answer == option4.tag.toString()) option4.selected() else option4.unselected()
    }

    /**
     * Stops the countdown and releases the view model before the activity goes away.
     */
    override fun onDestroy() {
        timer.cancel()
        vm.dispose()
        super.onDestroy()
    }

    /**
     * Runs when time is up. It clears the saved state, then opens ExamCompleted with the attempt
     * id, or with a fixed string when the id is null. Unlike the Completed branch of render, it
     * does not finish this activity.
     */
    override fun onFinish() {
        Log.d("EXAM_ACTIVITY", "TIMER GONE")
        destroy()
        Toast.makeText(this, "Exam Completed !", Toast.LENGTH_LONG).show()
        val completed = Intent(this, ExamCompleted::class.java)
        completed.putExtra(COMPLETE, vm.value.attemptId ?: "KILL EM")
        startActivity(completed)
    }

    /**
     * Receives the formatted remaining time and prefixes it for display.
     */
    override fun onUpdate(time: String) {
        timeRemaining.text = "Time Remaining  %s".format(time)
    }

    /**
     * Serialises the whole model first, but only the Initialized and RefreshWith branches store
     * it, so Initial, Loading and Error renders leave the saved copy untouched.
     */
    override fun render(model: ExamTimerModel) {
        val json = QuizApplication.gson.toJson(model)

        when (model.state) {
            // First question of a fresh or restored attempt: Previous is hidden and Next gets the
            // all-round border and a resize with 1f.
            Initialized -> {
                model.current?.let {
                    bindQuestion(it, "${model.counter}/${model.totalQns}")
                    showPrev.visibility = View.GONE
                    showNext.background =
                        ResourcesCompat.getDrawable(resources, R.drawable.border_all, null)
                    showNext.resize(1f, -1)
                }

                store(json)
            }
            Initial -> {
                uploadProgress.visibility = View.GONE
            }
            Loading -> {
                uploadProgress.visibility = View.VISIBLE
            }
            is RefreshWith -> {
                store(json)
                uploadProgress.visibility = View.GONE
                bindQuestion(model.state.question, model.state.trace)

                // Button layout by position, traced for three questions: at index 0 Previous is
                // hidden and Next gets border_all; at index 1 both show, with border_right on Next
                // and border_left on Previous; at index 2 Next is hidden and Previous gets
                // border_all.
                if (model.index < 1) {
                    showPrev.hide()
                    showNext.background =
                        ResourcesCompat.getDrawable(resources, R.drawable.border_all, null)
                    showNext.resize(0.5f, -1)
                } else {
                    showPrev.show()
                    showNext.resize(0.5f, 150)
                    showNext.background =
                        ResourcesCompat.getDrawable(resources, R.drawable.border_right, null)
                    showPrev.background =
                        ResourcesCompat.getDrawable(resources, R.drawable.border_left, null)
                }

                if (model.index == model.questions.size - 1) {
                    showNext.hide()
                    showPrev.resize(1f, -1)
                    showPrev.setBg(R.drawable.border_all)
                } else {
                    showNext.show()
                    showPrev.resize(0.5f, 150)
                }
            }
            is Error -> {
                // Errors only show a toast and hide progress; the current question and the saved
                // state stay as they were.
                Toast.makeText(this, model.state.message, Toast.LENGTH_LONG).show()
                uploadProgress.visibility = View.GONE

            }
            is Completed -> {
                // The saved state is cleared first so this finished attempt's model is not left
                // for restore; finish then removes the exam screen from the back stack.
                destroy()
                Toast.makeText(this, "You have completed the Exam", Toast.LENGTH_LONG).show()
                val completed = Intent(this, ExamCompleted::class.java)
                completed.putExtra(COMPLETE, vm.value.attemptId ?: "KILL EM")
                startActivity(completed)
                this.finish()
            }
        }
    }

    override fun onClick(view: View?) {
        // Only views with a tag, which are the four options, record an answer. The marked copy
        // stores the letter as both answer and tag, with status "4".
        if (view?.tag != null) {
            // Nothing is dispatched while the view model has no current question.
            vm.value.current?.let { it ->
                vm.dispatchEvent(
                    Mark(it.copy(answer = view.tag.toString(), status = "4", tag = view.tag.toString()))
                )
            }
        }
        Log.d("EXAM ACTIVITY", "${view?.tag}")
    }

    /**
     * Overwrites the single EXAM_STATE entry, so only the latest model of one attempt is kept.
     */
    fun store(jsonString: String) {
        Preferences.Get(this).save(mapOf(EXAM_STATE to jsonString))
    }

    /**
     * A stored model is reused only when its attemptId equals the payload's; a model from another
     * attempt is ignored. For example, a cache holding attempt X while pl has attempt Y dispatches
     * InitializeWith(pl).
     */
    private fun restore(pl: ExamPayload) {
        val store = Preferences.Get(this)
        // "0" means no saved exam state
        when (val cache = store.getObject(EXAM_STATE)) {
            "0" -> vm.dispatchEvent(InitializeWith(pl))
            else -> {
                val model = QuizApplication.gson.fromJson(cache, ExamTimerModel::class.java)
                if (model.attemptId == pl.attemptId) {
                    vm.dispatchEvent(Restore(model))
                } else {
                    vm.dispatchEvent(InitializeWith(pl))
                }
            }
        }
    }

    /**
     * Deletes the saved exam state; both ways an exam ends call this before leaving.
     */
    override fun destroy() {
        val store = Preferences.Get(this)
        store.remove(EXAM_STATE)
    }
}
