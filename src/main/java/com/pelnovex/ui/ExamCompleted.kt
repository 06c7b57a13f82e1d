/*
 * Sends the attempt id to the repository once and lists what comes back. onCreate reads the id
 * from the intent and pushes one Submit event into actions. That stream calls
 * repository.saveResults on an io thread, folds each SubmitActions it returns into the latest
 * ExamSubmit held in state, and feeds the new model back into state. A second subscription renders
 * every state value on the main thread, toggling the loader, filling the result list or showing an
 * error toast.
 */
package com.pelnovex.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.pelnovex.R
import com.pelnovex.model.ExamSubmit
import com.pelnovex.model.SubmitActions
import com.pelnovex.model.SubmitEvent
import com.pelnovex.model.SubmitState
import com.pelnovex.model.toList
import com.pelnovex.repository.ExamRepository
import com.pelnovex.repository.IExamRepository
import com.pelnovex.ui.exams.ResultAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers

/**
 * Intent extra key for the attempt id, written by ExamActivity and read in onCreate.
 */
const val COMPLETE = "complete"

// Submits the finished attempt on start and shows the results
class ExamCompleted : AppCompatActivity() {

    /**
     * Holds the current ExamSubmit and starts from a default one; as a BehaviorRelay it hands its
     * latest value to each new subscriber, so render runs as soon as it subscribes and
     * withLatestFrom always has a model to combine with.
     */
    val state = BehaviorRelay.createDefault(ExamSubmit())

    /**
     * A PublishRelay keeps no events, so anything accepted before the pipeline subscribes is lost;
     * that is why the Submit is accepted last in onCreate.
     */
    val actions = PublishRelay.create<SubmitEvent>()

    val disposable = CompositeDisposable()

    lateinit var repository: IExamRepository

    lateinit var id: String
    lateinit var recycler: RecyclerView

    lateinit var loader: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_complete)
        setTitle("Northfield Online Exam")
        // The !! throws if the intent lacks the attempt id; ExamActivity always puts one, falling
        // back to a fixed string.
        id = intent.getStringExtra(COMPLETE)!!

        this.repository = ExamRepository.Get(this)

        val button: Button = findViewById(R.id.backButton)
        this.recycler = findViewById(R.id.ir_cycle)
        this.loader = findViewById(R.id.submitProgress)

        // Back opens Home and finishes this screen.
        button.setOnClickListener {
            startActivity(Intent(this, Home::class.java))
            finish()
        }


        // saveResults runs on an io thread and its SubmitActions are handled on the main thread.
        // Loading, Success and Error each copy the latest model with the matching SubmitState, and
        // the result is pushed back into state.
        disposable += actions
            .observeOn(Schedulers.io())
            .flatMap {
                when (it) {
                    is SubmitEvent.Submit -> {
                        repository.saveResults(it.attemptId)
                    }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .withLatestFrom(state, BiFunction { action: SubmitActions, model: ExamSubmit ->
                when (action) {
                    is SubmitActions.Loading -> model.copy(state = SubmitState.Loading)
                    is SubmitActions.Success -> model.copy(state = SubmitState.Submitted(action.response))
                    is SubmitActions.Error -> model.copy(state = SubmitState.Error(action.message))
                }
            })
            .subscribe(state::accept)

        // Every new model in state is rendered on the main thread.
        disposable += state
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::render)

        actions.accept(SubmitEvent.Submit(id))
    }

    /**
     * Disposing ends both subscriptions, so results that arrive after destruction are not
     * rendered.
     */
    override fun onDestroy() {
        disposable.dispose()
        super.onDestroy()
    }

    fun render(model: ExamSubmit) {
        Log.d("Exam Completed Activity", model.state::class.java.simpleName)
        when (val submitState = model.state) {

            is SubmitState.Initial -> {
                loader.visibility = View.GONE
            }
            is SubmitState.Loading -> {
                loader.visibility = View.VISIBLE
            }
            is SubmitState.Submitted -> {
                loader.visibility = View.GONE
                // The submitted response is turned into a list and set as a new ResultAdapter.
                recycler.adapter = ResultAdapter(submitState.payload.toList())
            }
            is SubmitState.Error -> {
                // Errors hide the loader, show a toast and log the message; the list keeps
                // whatever it held.
                loader.visibility = View.GONE
                Toast.makeText(this, submitState.message, Toast.LENGTH_LONG).show()
                Log.d("Complete", submitState.message)
            }
        }
    }

}
