/*
 * Turns exam events into actions, then folds each action into a new exam timer model. Event2Action
 * returns an Observable per event: Forward and Skip defer to the repository's postNext, and the
 * other six wrap one action with Observable.just. Action2State returns an updated copy of the
 * given model, so each result should be fed back as the next state.
 */
package com.pelnovex.model

import com.pelnovex.network.response.Question
import com.pelnovex.repository.IExamRepository

import io.reactivex.Observable

class QuestionTransformer(val repository: IExamRepository) {

    /**
     * Forward treats a null complete flag as false. Skip always posts with complete false and a
     * copy of the question whose answer is set to a fixed value. Decrement renders toward
     * Direction.LEFT.
     */
    fun Event2Action(evt : ExamEvent) : Observable<ExamActions> {
        return when (evt) {
            is ExamEvent.InitializeWith -> Observable.just (ExamActions.Initialize(evt.payload))
            is ExamEvent.Forward -> repository.postNext(evt.attemptId, evt.question, evt.complete ?: false)
            is ExamEvent.Skip -> repository.postNext(evt.attemptId, evt.question.copy(answer = "3"), false)
            is ExamEvent.Decrement -> Observable.just (ExamActions.Render(evt.question, Direction.LEFT))
            is ExamEvent.Mark -> Observable.just (ExamActions.Update(evt.question))
            ExamEvent.Clear -> Observable.just (ExamActions.Clear)
            is ExamEvent.SubmitExam -> Observable.just(ExamActions.SubmitExam(evt.attemptId))
            is ExamEvent.Restore -> Observable.just (ExamActions.Restore(evt.model))
        }
    }

    /**
     * Initialize needs at least one question, since the first becomes current. It starts index at
     * 0 and counter at 1 and takes totalQns from the list size, so 20 questions give totalQns 20.
     */
    fun Action2State(action: ExamActions, viewState : ExamTimerModel) : ExamTimerModel {
        return when(action) {
            is ExamActions.Initialize -> viewState.copy(questions = action.payload.questions,
                                                        current = action.payload.questions[0],
                                                        index = 0,
                                                        counter = 1,
                                                        state = ExamState.Initialized,
                                                        attemptId = action.payload.attemptId,
                                                        totalQns = action.payload.questions.size)

            is ExamActions.Loading -> viewState.copy(state = ExamState.Loading)

            is ExamActions.Error -> viewState.copy(state = ExamState.Error(action.message))

            is ExamActions.Render -> viewState.Render(action.direction)

            is ExamActions.Update -> viewState.updateCurrent(action.question.answer, action.question.tag, action.question.status)

            ExamActions.Clear -> viewState.clear()

            is ExamActions.SubmitExam -> viewState.copy(state = ExamState.Completed(action.attemptId))

            is ExamActions.Restore -> viewState.copy(state = action.model.state, counter = action.model.counter, index = action.model.index, current = action.model.current, questions = action.model.questions, attemptId = action.model.attemptId, totalQns = action.model.totalQns)
        }
    }

}
