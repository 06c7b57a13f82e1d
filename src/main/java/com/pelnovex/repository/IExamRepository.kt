/*
 * Mock-test operations implemented by ExamRepository, each returning an Observable of the action
 * type its screen consumes.
 */
package com.pelnovex.repository

import com.pelnovex.model.ExamActions
import com.pelnovex.model.MockExamActions
import com.pelnovex.model.NotificationActions
import com.pelnovex.model.ResultAction
import com.pelnovex.model.SubmitActions
import com.pelnovex.model.UpcomingAction
import com.pelnovex.network.response.Question

import io.reactivex.Observable

interface IExamRepository {

    fun fetchExams(url: String): Observable<UpcomingAction>
    fun fetchExamResults(): Observable<ResultAction>
    fun startExam(id: String): Observable<MockExamActions>
    fun next(attemptId: String, question: Question): Observable<MockExamActions>
    fun fetchNotifications(): Observable<NotificationActions>
    fun saveResults(id: String): Observable<SubmitActions>
    /**
     * The complete flag chooses whether a successful save leads to submitting the attempt or to a
     * Render action.
     */
    fun postNext(attemptId: String, question: Question, complete : Boolean): Observable<ExamActions>

}
