/*
 * Shows one multiple-choice question with four options and passes the user's actions to the host
 * activity. newInstance packs the attempt id, title, position text and question into the arguments
 * bundle, and onCreate reads them back. onAttach stores the host as the four callback handlers.
 * onCreateView then finds the views, wires the four buttons and fills in the question. The
 * handlers and arguments must be set before the view is built, because bindControls and the click
 * listeners use them directly.
 */
package com.pelnovex.ui

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment

import com.pelnovex.R
import com.pelnovex.network.response.Question

import io.reactivex.disposables.CompositeDisposable

import java.io.Serializable

/**
 * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them. Both sides
 * must use the same constant.
 */
const val TITLE = "TITLE"
const val ATTEMPT_ID = "ATTEMPT_ID"
const val TRACE_QN = "traceQuetion"
const val QUESTION = "QUESTION"

/**
 * A simple [Fragment] subclass.
 * Use the [MainExam.newInstance] factory method to
 * create an instance of this fragment.
 */
class MainExam : Fragment() {

    /**
     * These stay empty until onCreate copies them from the arguments.
     */
    var titleTxt: String = ""
    var attemptId: String = ""
    var qnTrace :String = ""
    val disposable = CompositeDisposable()
    /**
     * onCreateView dereferences this with !!, so a fragment created without arguments throws
     * NullPointerException when its view is built.
     */
    var currentQn: Question? = null
    /**
     * The lateinit handlers are assigned in onAttach, and reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var clrHandler: ClearAnswer
    lateinit var previousQnHandler: OnPrevHandler
    lateinit var nextQn: NextQuestionHandler
    lateinit var marker:Marker
    /**
     * These view references are set by initControls and must be assigned before bindControls
     * writes to them.
     */
    lateinit var group: RadioGroup
    lateinit var title: TextView
    lateinit var question: TextView
    lateinit var option1: RadioButton
    lateinit var option2: RadioButton
    lateinit var option3: RadioButton
    lateinit var option4: RadioButton

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param attemptId Id of the current attempt.
         * @param title Title of the quiz.
         * @param trace Position of the question, shown in the title.
         * @param question The question to show.
         * @return A new instance of fragment MainExam.
         */
        @JvmStatic
        fun newInstance(attemptId: String, title: String, trace:String,question: Serializable): MainExam{
            // The values go into arguments rather than fields, so the fragment can read them again
            // when the framework recreates it.
            return MainExam().apply {
                arguments = Bundle().apply {
                    putString(TITLE, title)
                    putString(ATTEMPT_ID, attemptId)
                    putString(TRACE_QN,trace)
                    putSerializable(QUESTION,question)
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Each !! throws if its key is absent, and only newInstance puts all four keys.
            titleTxt = it.getString(TITLE)!!
            attemptId = it.getString(ATTEMPT_ID)!!
            qnTrace = it.getString(TRACE_QN)!!
            // A serializable value that is not a Question throws ClassCastException here, and a
            // missing one throws NullPointerException.
            currentQn = (it.getSerializable(QUESTION) as Question?)!!

        }
        Log.d("MAIN EXAM", "CREATED")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.exam_layout,container,false)
        initControls(view)
        Log.d("MAIN EXAM", "CREATED VIEW")

        // All four buttons only forward to the host with the current attempt id and question, and
        // none of them changes this fragment's state.
        val next:Button = view.findViewById(R.id.showNext)
        val review:Button = view.findViewById(R.id.reviewNext)
        val previous:Button = view.findViewById(R.id.previousQn)
        val clear:Button = view.findViewById(R.id.clrAnswer)

        next.setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                // Next and review differ only in the forReview flag, which is false here and true
                // below.
                nextQn.renderNext(attemptId, currentQn, false)}
        })

        review.setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                nextQn.renderNext(attemptId, currentQn, true)}
        })

        previous.setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                previousQnHandler.onPreviousQuestion(attemptId, currentQn)}
        })

        clear.setOnClickListener(object:View.OnClickListener{
            // This only notifies the host and does not uncheck any radio button in this fragment.
            override fun onClick(p0: View?) { clrHandler.onClearAnswer()}
        })
        
        // This call must come after initControls, because bindControls writes to the views it
        // looks up.
        bindControls(currentQn!!)
        return view
    }


    fun initControls(view: View){
        group = view.findViewById(R.id.optGroup)
        title = view.findViewById(R.id.quizTrace)
        question = view.findViewById(R.id.txtQuestion)
        option1 = view.findViewById(R.id.opt1)
        option2 = view.findViewById(R.id.opt2)
        option3 = view.findViewById(R.id.opt3)
        option4 = view.findViewById(R.id.opt4)

    }

    fun bindControls(que: Question){
        // For example, a qnTrace of "3 of 10" is shown as "Questions 3 of 10".
        title.text = String.format("Questions %s",qnTrace)
        question.text = HtmlCompat.fromHtml(que.question,HtmlCompat.FROM_HTML_MODE_COMPACT)
        option1.text = HtmlCompat.fromHtml(que.option1,HtmlCompat.FROM_HTML_MODE_LEGACY)
        option2.text = HtmlCompat.fromHtml(que.option2,HtmlCompat.FROM_HTML_MODE_LEGACY)
        option3.text = HtmlCompat.fromHtml(que.option3,HtmlCompat.FROM_HTML_MODE_LEGACY)
        option4.text = HtmlCompat.fromHtml(que.option4,HtmlCompat.FROM_HTML_MODE_LEGACY)
        // The letter tags link each button to an answer letter.
        option1.tag = "A"
        option2.tag = "B"
        option3.tag = "C"
        option4.tag = "D"
        // A saved answer is restored by comparing the tags. If currentQn.tag is "C", only option3
        // is checked, and if it is null or matches no letter, every button stays unchecked. These
        // checks run before the listener below is set, so restoring an answer never calls
        // markWith.
        option1.isChecked = option1.tag == currentQn?.tag
        option2.isChecked = option2.tag == currentQn?.tag
        option3.isChecked = option3.tag == currentQn?.tag
        option4.isChecked = option4.tag == currentQn?.tag

        group.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
          override fun onCheckedChanged(group: RadioGroup?, optid: Int) {
                val opt = group?.findViewById<RadioButton>(optid)
                 // This reports only a newly checked button, sending status "4", its displayed
                 // text and its letter tag to the marker.
                 if (opt!!.isChecked) {
                    marker.markWith("4",opt.text.toString(),opt.tag.toString()) }
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must be a QuestionActivity, which is also the Marker, ClearAnswer and
        // OnPrevHandler. Any other host throws ClassCastException during attach.
        nextQn = (context as QuestionActivity)
        marker = context
        clrHandler = context
        previousQnHandler = context
    }

    override fun onDetach() {
        // Clearing drops current subscriptions but leaves the container usable if the fragment
        // attaches again.
        disposable.clear()
        super.onDetach()
    }

    override fun onDestroy() {
        // After dispose, the container disposes anything added to it later.
        disposable.dispose()
        super.onDestroy()
    }

    /**
     * The caller supplies the Context, so this does not depend on the fragment being attached.
     */
    fun onError(ctx: Context, message:String){
        Toast.makeText(ctx,message,Toast.LENGTH_LONG).show()
    }

}
