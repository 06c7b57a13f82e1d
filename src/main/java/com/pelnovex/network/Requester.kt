/*
 * Wraps one blocking OkHttp call in an RxJava Observable that emits either the Response or the
 * caught exception.
 */
package com.pelnovex.network

import com.pelnovex.QuizApplication

import io.reactivex.Observable

import okhttp3.Request
import okhttp3.Response

/**
 * This method will be used making request from network.
 */
fun fetch(request: Request): Observable<Response> {

    // defer runs execute only on subscription, on the subscriber's thread, and again for each new
    // subscriber.
    return Observable.defer {
        try {
            val response = QuizApplication.client.newCall(request).execute()
            Observable.just(response);
        } catch (e: Exception) {
            Observable.error<Response>(e);
        }
    }
}
