/*
 * Unidirectional loop around the exam screen state. Events pushed through dispatchEvent are turned
 * into actions on an IO thread. Each action is then combined on the main thread with the latest
 * ExamTimerModel to produce the next state. The new state is fed back into viewState, which the
 * renderer observes. bootUp must run before events are handled, and dispose ends both
 * subscriptions.
 */
package com.pelnovex.model

import android.content.Context
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.pelnovex.repository.ExamRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers

class ExamViewModel(context: Context, private val renderer: Renderer) {

                private val disposable = CompositeDisposable()
                /**
                 * A PublishRelay keeps no history, so events dispatched before bootUp subscribes
                 * are lost.
                 */
                private val actions = PublishRelay.create<ExamEvent>()
                /**
                 * Seeded with an empty attempt so withLatestFrom and value always have a value.
                 */
                private val viewState = BehaviorRelay.createDefault<ExamTimerModel>(ExamTimerModel(attemptId = ""))
                private val transformer = QuestionTransformer(ExamRepository.Get(context))

                fun bootUp() {

                                // Action2State reads the state current at the moment each action
                                // arrives, and its result becomes the next input through
                                // viewState.
                                disposable += actions
                                                .observeOn(Schedulers.io())
                                                .flatMap(transformer::Event2Action)
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .withLatestFrom(viewState, transformer::Action2State)
                                                .subscribe(viewState::accept)

                                // Replays the seeded or latest state to the renderer immediately
                                // on subscribe.
                                disposable += viewState
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(renderer::render)
                }

                val value: ExamTimerModel get() = viewState.value!!

                fun dispatchEvent(evt: ExamEvent) {
                                actions.accept(evt)
                }

                fun dispose() {
                                // clear, unlike dispose, leaves the CompositeDisposable reusable,
                                // so bootUp can be called again.
                                disposable.clear()
                }

}
