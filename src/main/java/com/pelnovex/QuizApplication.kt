/*
 * Holds process-wide singletons: a Gson instance that hands sealed-class types to
 * SealedClassTypeAdapter, and an OkHttpClient whose interceptor adds a Connection: close header to
 * every request.
 */
package com.pelnovex

import android.app.Application

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.pelnovex.ui.exams.SealedClassTypeAdapter

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

class QuizApplication: Application() {

    override fun onCreate() {
        super.onCreate()
    }
    companion object {
        // Sealed classes get a dedicated adapter; everything else falls back to Gson's own
        val gson: Gson = GsonBuilder()
            .registerTypeAdapterFactory(object : TypeAdapterFactory {
                override fun <T> create(gson: Gson?, type: TypeToken<T>): TypeAdapter<T> {
                    // sealedSubclasses is empty for non-sealed classes, so only sealed types with
                    // subclasses, such as AuthState, reach SealedClassTypeAdapter.
                    val kClass = type.rawType.kotlin

                    return if (kClass.sealedSubclasses.any())
                        SealedClassTypeAdapter(kClass, gson!!)
                    else gson?.getDelegateAdapter(this, type)!!
                }
            }).disableHtmlEscaping().create()

        val client: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(NetInterceptor()).build()

        /**
         * Returns the same client held in the client field.
         */
        fun httpClient(): OkHttpClient {
            return client
        }
    }

    class NetInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            // The header asks the server to close the connection after the response.
            return chain.proceed(chain.request().newBuilder()
                .addHeader("Connection", "close")
                .build())
        }
    }
}
