/*
 * Runs a mock exam screen as a one-way loop. UI callbacks push MockExamEvent values into actions,
 * and a pipeline on the IO scheduler turns each one into a MockExamActions stream, either from the
 * repository or as an immediate value. On the main thread, each action is reduced against the
 * latest MockExamModel held in state. Every new model in state goes to render, which toggles the
 * progress bar, shows the Overview fragment, opens ExamActivity, or shows a toast and goes back.
 * Both subscriptions must exist before the first event is accepted, and both are disposed in
 * onDestroy.
 */
package com.pelnovex.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.pelnovex.R
import com.pelnovex.model.ExamPayload
import com.pelnovex.model.MockExamActions
import com.pelnovex.model.MockExamEvent
import com.pelnovex.model.MockExamModel
import com.pelnovex.model.MockExamState
import com.pelnovex.network.response.Question
import com.pelnovex.repository.ExamRepository
import com.pelnovex.repository.IExamRepository

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers

/**
 * Intent extra keys: EXAM_ID is read in onCreate, and EXAM_INFO carries the ExamPayload to
 * ExamActivity.
 */
const val EXAM_ID = "EXAM_ID"
const val EXAM_INFO = "EXAM_INFO"

class QuestionActivity : AppCompatActivity(),
    QuizStartListener,
    Marker,
    NextQuestionHandler,
    OnPrevHandler,
    ClearAnswer {


    /**
     * Assigned in onCreate before the first event is accepted, because the flatMap below calls it
     * for load and navigation events.
     */
    lateinit var repository: IExamRepository
    /**
     * A publish relay has no replay, so an event accepted while the pipeline is not subscribed is
     * lost.
     */
    val actions = PublishRelay.create<MockExamEvent>()
    /**
     * Starts with a default model so withLatestFrom has a value at once and the first action is
     * not skipped while waiting for state.
     */
    val state: BehaviorRelay<MockExamModel> =
        BehaviorRelay.createDefault(MockExamModel())

    val disposable: CompositeDisposable = CompositeDisposable()
    /**
     * Filled from the launching intent and used only for the initial LoadMockTests event.
     */
    var testId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question)
        title = "JEMS Online Exam"

        // The !! throws if the launching intent has no EXAM_ID extra.
        testId = intent.getStringExtra(EXAM_ID)!!
        repository = ExamRepository.Get(this)

        // Events are handled on the IO scheduler so repository calls stay off the main thread.
        disposable += actions.observeOn(Schedulers.io())
            .flatMap {
                // Events without repository work map to a single action through Observable.just.
                // Review sends the question with status "3" through the same repository.next call
                // that Next uses.
                when (it) {
                    is MockExamEvent.LoadMockTests -> repository.startExam(it.examId)
                    is MockExamEvent.Complete -> Observable.just(MockExamActions.Complete(it.attemptId))
                    MockExamEvent.Expire -> Observable.just(MockExamActions.Expire)
                    is MockExamEvent.Start -> Observable.just(MockExamActions.Start)
                    is MockExamEvent.Next -> repository.next(it.id, it.qn)
                    is MockExamEvent.Review -> repository.next(it.id, it.qn.copy(status = "3"))
                    is MockExamEvent.Update -> Observable.just(MockExamActions.Update(it.status, it.answer, it.tag))
                    MockExamEvent.Clear -> Observable.just(MockExamActions.Clear)
                    is MockExamEvent.Prev -> Observable.just(MockExamActions.Prev(it.qn))
                }

            }
            .observeOn(AndroidSchedulers.mainThread())
            // Reduce each action against the latest model into the next model
            .withLatestFrom(state, BiFunction<MockExamActions, MockExamModel, MockExamModel> { action, state ->
                when (action) {

                    // Every branch returns a copied model and never changes the previous one, so
                    // the result depends only on the action and the latest state.
                    MockExamActions.Loading -> state.copy(state = MockExamState.Loading)

                    is MockExamActions.Success -> {
                        // The !! and [0] throw if exam is null or has no questions, and that error
                        // ends the pipeline. counterText pairs the existing counter with the
                        // question count, so counter 1 and 20 questions gives "1 / 20".
                        state.copy(
                            attemptId = action.response.exam?.attemptId,
                            overView = action.response.exam?.overview,
                            detail = action.response.exam?.details,
                            questions = action.response.exam?.questions,
                            current = action.response.exam!!.questions[0],
                            state = MockExamState.Loaded,
                            counterText = "${state.counter} / ${action.response.exam?.questions?.size}"
                        )
                    }
                    is MockExamActions.Error -> {
                        state.copy(state = MockExamState.Error(action.message))
                    }

                    is MockExamActions.Complete -> {
                        state.copy(state = MockExamState.Complete(action.attemptId))

                    }
                    MockExamActions.Expire -> {
                        state.copy(state = MockExamState.Expired)

                    }
                    MockExamActions.Start -> {
                        // Start resets current to the first question but leaves index and counter
                        // unchanged.
                        state.copy(
                            current = state.questions?.get(0),
                            state = MockExamState.Started
                        )
                    }

                    is MockExamActions.Next -> {
                        try {
                            // With 5 questions at index 4, 4 + 1 == 5, so the attempt completes.
                            // Otherwise index and counter both advance by one, and RenderNext
                            // carries the new question.
                            if (state.index + 1 == state.questions?.size || state.counter == state.questions?.size) {
                                state.copy(state = MockExamState.Complete(state.attemptId!!))
                            } else {
                                state.copy(
                                    index = state.index + 1,
                                    counter = state.counter + 1,
                                    current = state.questions?.get(state.index + 1),
                                    state = MockExamState.RenderNext(state.questions!!.get(state.index + 1)),
                                    counterText = "${state.counter + 1} / ${state.questions!!.size}"
                                )

                            }
                        } catch (e: IndexOutOfBoundsException) {
                            // An out-of-range lookup also ends the attempt as Complete rather than
                            // failing the pipeline.
                            state.copy(state = MockExamState.Complete(state.attemptId!!))

                        }
                    }

                    is MockExamActions.Update -> {
                        // Only current is updated; the entry in the questions list keeps its
                        // earlier answer, tag and status.
                        val updatedQn = state.current?.copy(
                            answer = action.answer,
                            tag = action.tag,
                            status = action.status
                        )
                        state.copy(current = updatedQn, state = MockExamState.Refresh)
                    }

                    MockExamActions.Clear -> {
                        // Clears answer and tag but keeps the question's status.
                        val updatedQn = state.current?.copy(
                            answer = "",
                            tag = ""
                        )
                        state.copy(
                            current = updatedQn,
                            state = MockExamState.Refresh
                        )
                    }

                    is MockExamActions.Prev -> {
                        try {
                            // Moving back needs both index above 0 and counter above 1. For
                            // example, index 3 and counter 4 become index 2 and counter 3, and
                            // counterText becomes "3 / n".
                            if (state.index != 0 && state.counter != 1) {

                                state.copy(
                                    index = state.index - 1,
                                    counter = state.counter - 1,
                                    current = state.questions?.get(state.index - 1),
                                    state = MockExamState.RenderPrev(state.questions?.get(state.index - 1)),
                                    counterText = String.format("%d / %d", state.counter - 1, state.questions?.size)
                                )
                            } else {
                                // Going back from the first question produces an Error, which
                                // render turns into a toast and back navigation.
                                state.copy(state = MockExamState.Error("Cannot move to Previous Qn Already on First Question"))

                            }
                        } catch (e: Exception) {
                            // Any other failure while stepping back is also reported as an Error
                            // model instead of ending the pipeline.
                            state.copy(state = MockExamState.Error("Problem in Rendering Question Please Restart"))
                        }
                    }


                }


            }).subscribe(
                {
                    // Each reduced model goes into state, where it feeds render and becomes the
                    // latest model for the next reduction.
                    state.accept(it)
                },
                {
                    // Once this handler runs, the subscription has ended, and later events are no
                    // longer reduced.
                    it.printStackTrace()
                    Log.d("Quiz Activity", it.message.toString())
                }
            )

        // The behavior relay replays its current model on subscribe, so render runs once right
        // away with the default model.
        disposable += state.observeOn(AndroidSchedulers.mainThread()).subscribe(
            ::render
        )
        // Accepted last, after both subscriptions exist, so the load result is both reduced and
        // rendered.
        actions.accept(MockExamEvent.LoadMockTests(testId))

    }


    override fun onDestroy() {
        // Disposing both subscriptions keeps render from running on a destroyed activity.
        disposable.dispose()
        super.onDestroy()
    }

    /**
     * Dispatches only on model.state. Complete, RenderNext and RenderPrev do nothing here.
     */
    fun render(model: MockExamModel) {
        Log.d("STATE", model.state.toString())
        when (model.state) {
            MockExamState.Started -> {
                // The !! calls throw if the model lacks questions, detail, attemptId or overview,
                // which are all set by a Success action.
                val intent = Intent(this, ExamActivity::class.java)
                intent.putExtra(
                    EXAM_INFO,
                    ExamPayload(
                        model.questions!!,
                        model.detail!!,
                        model.attemptId!!,
                        model.overView!!
                    )
                )
                startActivity(intent)

            }
            is MockExamState.Complete -> {
            }
            MockExamState.Expired -> {
                val progress: ProgressBar = findViewById(R.id.quizProgress)
                progress.visibility = (View.GONE)
            }
            MockExamState.Loading -> {

                val progress: ProgressBar = findViewById(R.id.quizProgress)
                progress.visibility = (View.VISIBLE)
            }
            MockExamState.Loaded -> {
                val progress: ProgressBar = findViewById(R.id.quizProgress)
                progress.visibility = (View.GONE)
                // commitAllowingStateLoss lets the replace happen even after state has been saved,
                // though that transaction can be lost on restore.
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.quizContainer,
                        Overview.newInstance(
                            model.detail!!.title,
                            model.detail!!.topics,
                            model.detail!!.rules,
                            model.overView!!.startTime,
                            model.overView!!.endTime,
                            model.detail!!.eachCarrying,
                            model.detail!!.negativeMarking,
                            model.overView!!.testDate
                        )
                    )
                    .commitAllowingStateLoss()
            }
            is MockExamState.Error -> {
                val progress: ProgressBar = findViewById(R.id.quizProgress)
                progress.visibility = (View.GONE)
                Log.d("MAIN ACTIVITY", "GOT AN ERROR")
                Toast.makeText(this, model.state.message, Toast.LENGTH_LONG)
                    .show()
                // Clear moves the model to Refresh, so the Error state is replaced before the
                // screen is left.
                actions.accept(MockExamEvent.Clear)
                super.onBackPressed()
            }
            MockExamState.Initial -> {

                val progress: ProgressBar = findViewById(R.id.quizProgress)
                progress.visibility = (View.GONE)
            }
            is MockExamState.RenderNext -> {}
            is MockExamState.RenderPrev -> {}
            MockExamState.Refresh -> {
                Log.d("Question Activity", "REFRESH")
            }
        }
    }

    override fun startQuiz() {
        // The reducer turns this into Started, and render then opens ExamActivity.
        actions.accept(MockExamEvent.Start)
    }

    override fun renderNext(id: String?, question: Question?, forReview: Boolean) {

        // A Next or Review event is built only when both id and question are present.
        val event: MockExamEvent? = if (id != null && question != null) {
            if (forReview) MockExamEvent.Review(id, question) else MockExamEvent.Next(id, question)
        } else {
            null
        }

        // If the id or question is missing, nothing is sent.
        event?.let(actions::accept)

    }

    override fun onClearAnswer() {
        actions.accept(MockExamEvent.Clear)
    }

    override fun onPreviousQuestion(id: String, qn: Question?) {
        // The !! throws if the caller passes a null question.
        actions.accept(MockExamEvent.Prev(id, qn!!))
    }

    override fun markWith(status: String, answer: String, tag: String) {
        // The reducer applies these values to the current question only.
        actions.accept(MockExamEvent.Update(status, answer, tag))
    }
}
