package com.pelnovex.network

import okhttp3.FormBody
import okhttp3.Request

/**
 * A request to url that posts the given fields as a form body.
 */
class RequestPayload(private val url: String, private val fields: Map<String, String>) {

    /**
     * Builds a new Request on each call; the fields are form-encoded in the map's iteration order.
     */
    fun make(): Request {
        val body = FormBody.Builder()
        fields.forEach { (key, value) -> body.add(key, value) }
        return Request.Builder().url(url).post(body.build()).build()
    }
}
