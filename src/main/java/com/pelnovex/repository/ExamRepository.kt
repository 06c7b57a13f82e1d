/*
 * Wraps each call to the mock-test web API in an RxJava Observable of action states that screens
 * can render. Every method reads the stored token afresh, splits it into username and password,
 * sends them with the request through fetch, and maps the OkHttp response into a Success or Error
 * variant, mostly by parsing the body with the injected Gson. Most streams emit Loading first, and
 * errors raised inside the stream become Error values through onErrorReturn. The two answer-saving
 * methods, next and postNext, check only the HTTP status and close the response without reading
 * it. The only state the class holds is context and gson.
 */
package com.pelnovex.repository

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.pelnovex.QuizApplication
import com.pelnovex.model.Direction
import com.pelnovex.model.ExamActions
import com.pelnovex.model.ExamSubmitResponse
import com.pelnovex.model.MockExamActions
import com.pelnovex.model.NotificationActions
import com.pelnovex.model.ResultAction
import com.pelnovex.model.ResultResponse
import com.pelnovex.model.SubmitActions
import com.pelnovex.model.UpcomingAction
import com.pelnovex.model.UpcomingResponse
import com.pelnovex.network.Preferences
import com.pelnovex.network.RequestPayload
import com.pelnovex.network.User
import com.pelnovex.network.fetch
import com.pelnovex.network.response.ErrorResponse
import com.pelnovex.network.response.NotificationResponse
import com.pelnovex.network.response.Notifikation
import com.pelnovex.network.response.Question
import com.pelnovex.network.response.QuestionResponse

import io.reactivex.Observable

import okhttp3.Response

/**
 * The context is used only to reach Preferences for the token, and gson parses every response
 * body.
 */
class ExamRepository(val context: Context, val gson: Gson) : IExamRepository {

    /**
     * The url argument is pasted after "?" with no encoding, so the caller supplies the whole
     * query string.
     */
    override fun fetchExams(url: String): Observable<UpcomingAction> {

        // The stored token holds the username and password separated by a tab
        val user = Preferences.Get(context).fromStorage("TOKEN").split("\t").let { (u, p) -> User(u, p) }

        // The split and destructuring above run when the method is called, not on subscription: a
        // token with no tab gives a one-element list, and taking its second part throws straight
        // to the caller instead of reaching onErrorReturn.
        return fetch(RequestPayload(
                "http://quiz-api.example/api/online_mocktests.php?${url}",
                mapOf(
                        "user_id" to user.username,
                        "password" to user.password))
                .make())
                .map { httpResponse ->
                    try {
                        // The body is read inside the try, so a missing body (the !! throws), an
                        // I/O failure or malformed JSON all become an Error instead of ending the
                        // stream.
                        val response = gson.fromJson(httpResponse.body!!.string(), UpcomingResponse::class.java)
                        UpcomingAction.Success(response.items)
                    } catch (e : Exception) {
                        UpcomingAction.Error(e.message!!)
                    }
                }.onErrorReturn { throwable ->
                    UpcomingAction.Error(throwable.message!!) }
                .startWith(UpcomingAction.Loading)

    }

    /**
     * Same flow as fetchExams, but with a fixed query and parsing into ResultResponse.results.
     */
    override fun fetchExamResults() : Observable<ResultAction> {

        val user = Preferences.Get(context).fromStorage("TOKEN").split("\t").let { (u, p) -> User(u, p) }

        return fetch(RequestPayload(
                "http://quiz-api.example/api/online_mocktests.php?result_mocktests",
                mapOf(
                        "user_id" to user.username,
                        "password" to user.password))
                .make())
                .map { httpResponse ->
                    try {
                        val response = gson.fromJson(httpResponse.body!!.string(), ResultResponse::class.java)
                        ResultAction.Success(response.results)
                    } catch (e : Exception) {
                        ResultAction.Error(e.message!!)
                    }
                }.onErrorReturn { throwable ->
                    ResultAction.Error(throwable.message!!) }
                .startWith(ResultAction.Loading)

    }

    /**
     * The id is sent as the mtd parameter, and on success the whole parsed QuestionResponse is
     * handed on.
     */
    override fun startExam(id: String): Observable<MockExamActions> {
        val user = Preferences.Get(context).fromStorage("TOKEN").split("\t").let { (u, p) -> User(u, p) }

        return fetch(RequestPayload(
                "http://quiz-api.example/api/online_mocktests.php?start_mocktests&mtd=$id",
                mapOf(
                        "user_id" to user.username,
                        "password" to user.password))
                .make())
                .map { response -> response.body?.string() }
                .map { httpResponse ->
                    try {
                        // The previous map can yield null when there is no body, and RxJava 2
                        // treats a null from map as an error, so that case ends in onErrorReturn
                        // rather than here.
                        val response = gson.fromJson(httpResponse, QuestionResponse::class.java)
                        MockExamActions.Success(response)
                    } catch (e : Exception) {

                        Log.d("NW start", "http://quiz-api.example/api/online_mocktests.php?start_mocktests&mtd=$id")
                        // A body that is not a QuestionResponse is parsed again as an
                        // ErrorResponse. If this second parse also throws, the exception leaves
                        // the map and onErrorReturn handles it.
                        val response = gson.fromJson(httpResponse, ErrorResponse::class.java)
                        // The server's model field is preferred over the exception text. If both
                        // are null, toString yields the literal text "null".
                        MockExamActions.Error((response?.model ?: e.message).toString())
                    }
                }.onErrorReturn { throwable ->
                    MockExamActions.Error(throwable.message!!) }
                .startWith(MockExamActions.Loading)

    }

    /**
     * Saves one answer and, on success, echoes the same question back so the caller can move on.
     * Unlike the other methods, it emits no Loading first.
     */
    override fun next(attemptId: String, question: Question): Observable<MockExamActions> {
        val user = Preferences.Get(context).fromStorage("TOKEN").split("\t").let { (u, p) -> User(u, p) }


        // Only an empty tag forces que_user_status to "1": tag "" sends 1, while tag "B" sends
        // question.status unchanged.
        return fetch(RequestPayload(
                "http://quiz-api.example/api/online_mocktests.php?test_attempt_id=$attemptId&que_id=${question.id}&sel_ans=${question.tag}&que_user_status=${if(question.tag == "") "1" else question.status}&set_mocktests_ans",
                mapOf(
                        "user_id" to user.username,
                        "password" to user.password))
                .make())
                .map { httpResponse ->
                     httpResponse.close()
                     // Closing first is harmless, because isSuccessful depends only on the status
                     // code (200–299), not on the body.
                     when(httpResponse.isSuccessful) {
                        true ->  MockExamActions.Next(question)
                        else -> {
                            Log.d("SAVE ANSWER", "Error")
                            MockExamActions.Error("Problem in Question Saving")
                        }
                    }
                }.onErrorReturn { throwable ->
                    MockExamActions.Error(throwable.message!!) }

    }

    override fun fetchNotifications(): Observable<NotificationActions> {
        val user = Preferences.Get(context).fromStorage("TOKEN").split("\t").let { (u, p) -> User(u, p) }

        return fetch(RequestPayload(
                "http://quiz-api.example/api/online_mocktests.php?upcoming_test_notification_mocktests",
                mapOf(
                        "user_id" to user.username,
                        "password" to user.password))
                .make())
                .map { response ->
                    val body = response.body?.string()
                    // The body was already read before this check, so it is consumed whatever the
                    // status.
                    when(response.isSuccessful) {
                        true -> {
                            try {
                                // A null messages field gives an empty list, so Success never
                                // carries null.
                                val notifications = gson.fromJson(body, NotificationResponse::class.java).messages ?: listOf<Notifikation>()
                                NotificationActions.Success(notifications)
                            } catch (e: Exception) {
                                // If the body is not an ErrorResponse either, this parse throws,
                                // and onErrorReturn produces the Error instead.
                                NotificationActions.Error(gson.fromJson(body, ErrorResponse::class.java).message)
                            }

                        }
                        // Any non-2xx status gives this fixed text, and the body is ignored.
                        false -> NotificationActions.Error("Request cannot be fullfilled")
                    }
                }
                .onErrorReturn { NotificationActions.Error(it.message!!) }
                .startWith(NotificationActions.Loading)
    }

    override fun saveResults(id: String): Observable<SubmitActions> {
        val user = Preferences.Get(context).fromStorage("TOKEN").split("\t").let { (u, p) -> User(u, p) }
        // Here startWith comes before onErrorReturn. An error still arrives after Loading, now as
        // an Error value.
        return fetch(RequestPayload(
                "http://quiz-api.example/api/online_mocktests.php?test_attempt_id=$id&save_mocktests",
                mapOf(
                        "user_id" to user.username,
                        "password" to user.password))
                .make())
                .map { response ->
                    val body = response.body?.string()
                    when(response.isSuccessful) {
                        true -> {
                            try {
                                val examSubmitResponse = gson.fromJson(body, ExamSubmitResponse::class.java)
                                SubmitActions.Success(examSubmitResponse.response)
                            } catch (e : Exception) {
                                SubmitActions.Error(gson.fromJson(body, ErrorResponse::class.java).message)
                            }
                        }
                        false -> SubmitActions.Error("Service Error")
                    }
                }
                .startWith(SubmitActions.Loading)
                .onErrorReturn { SubmitActions.Error(it.message!!) }
    }

    /**
     * Sends the same request as next, but maps the result to ExamActions for the exam screen.
     */
    override fun postNext(attemptId: String, question: Question, complete : Boolean): Observable<ExamActions> {
        Log.d("REPO", question.toString())

        val user = Preferences.Get(context).fromStorage("TOKEN").split("\t").let { (u, p) -> User(u, p) }
        return fetch(RequestPayload(
                "http://quiz-api.example/api/online_mocktests.php?test_attempt_id=$attemptId&que_id=${question.id}&sel_ans=${question.tag}&que_user_status=${if(question.tag == "") "1" else question.status}&set_mocktests_ans",
                mapOf(
                        "user_id" to user.username,
                        "password" to user.password))
                .make())
                .map { response ->
                    response.close()
                    when (response.isSuccessful) {
                        // On the last question (complete true) a successful save leads to
                        // SubmitExam for the attempt. Otherwise the saved question is rendered
                        // again with direction RIGHT.
                        true -> if(complete) ExamActions.SubmitExam(attemptId) else ExamActions.Render(question, Direction.RIGHT)
                        false -> {
                            Log.d("SAVE ANSWER", "Error")
                            ExamActions.Error("Problem in Question Saving try again !")
                        }
                    }
                }
                .onErrorReturn {
                ExamActions.Error(it.message!!)
            }
                .startWith(ExamActions.Loading)

    }


    companion object {
        /**
         * Each call builds a new instance that shares the application-wide Gson.
         */
        fun Get(context: Context): ExamRepository = ExamRepository(context, QuizApplication.gson)
    }

}
