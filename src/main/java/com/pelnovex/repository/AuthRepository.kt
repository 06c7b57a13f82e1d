/*
 * Logs a user in over the network or restores an earlier login from preferences, reporting each
 * outcome as an InternelAction stream that starts with Loading. authenticate parses the login
 * response, saves the result through saveUser and turns failures into UnAuthenticated.
 * authenticateFromStorage later parses the "profile" JSON that saveUser wrote, so a successful
 * authenticate must come first.
 */
package com.pelnovex.repository

import android.content.Context

import com.google.gson.Gson
import com.pelnovex.QuizApplication
import com.pelnovex.model.AuthState
import com.pelnovex.model.InternelAction
import com.pelnovex.model.UserModel
import com.pelnovex.network.Preferences
import com.pelnovex.network.fetch
import com.pelnovex.network.loginRequest
import com.pelnovex.network.response.LoginResponse
import com.pelnovex.network.response.LoginSuccess

import io.reactivex.Observable

import okhttp3.OkHttpClient

class AuthRepository(
    val client: OkHttpClient,
    val gson: Gson,
    val context: Context
) : IAuthRepository {

    override fun authenticate(username: String, password: String): Observable<InternelAction> {
        return fetch(loginRequest(username, password, "API_KEY_PLACEHOLDER"))
            .map {
                // Any exception thrown while reading the body, parsing the JSON or unwrapping the
                // result becomes UnAuthenticated rather than ending the stream.
                try {
                    InternelAction.Authenticated(
                        AuthState.Authenticated.let { auth ->
                            UserModel(
                                gson.fromJson(
                                    it.body!!.string(),
                                    LoginResponse::class.java
                                ).model, auth
                            )
                        }.result!!
                    )
                } catch (e: Exception) {
                    InternelAction.UnAuthenticated(e.message!!)
                }
            }
            .doOnNext {
                when (it) {
                    is InternelAction.Authenticated -> {
                        // Only successful logins are written, so a failed attempt leaves the
                        // stored profile as it was.
                        saveUser(it.model)
                    }
                    else -> {}
                }
            }
            .onErrorReturn { InternelAction.UnAuthenticated(it.toString()) }
            .startWith(InternelAction.Loading)
    }

    override fun authenticateFromStorage(): Observable<InternelAction> {
        // The stored value is read when this method is called, not when the Observable is
        // subscribed.
        val fromStorage = Preferences.Get(context).fromStorage("profile")

        return Observable.defer<InternelAction> {
            try {
                Observable.just(
                    InternelAction.Authenticated(
                        gson.fromJson<LoginSuccess>(fromStorage, LoginSuccess::class.java)
                    )
                )
            } catch (e: Error) {
                Observable.just(InternelAction.UnAuthenticated(e.toString()))
            }
        }.onErrorReturn { InternelAction.UnAuthenticated(fromStorage) }.startWith(InternelAction.Loading)
    }

    fun saveUser(obj: LoginSuccess) {
        // The "profile" entry is the JSON that authenticateFromStorage reads back.
        Preferences.Get(context).save(
            mapOf(
                "username" to obj.loginId,
                "password" to obj.pass,
                // token is the login id and password joined by a tab
                "TOKEN" to obj.loginId + "\t" + obj.pass,
                "profile" to gson.toJson(obj, LoginSuccess::class.java)
            )
        )
    }

    companion object {
        /**
         * Each call builds a new repository that shares the application's client and Gson.
         */
        fun INSTANCE(context: Context) = AuthRepository(client = QuizApplication.httpClient(), gson = QuizApplication.gson, context = context)
    }
}
