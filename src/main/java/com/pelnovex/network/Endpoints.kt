/*
 * Builds the login GET request: username, password and API key go to student_api.php under
 * BASE_URL as query parameters.
 */
package com.pelnovex.network

import okhttp3.Request

import java.net.URLEncoder

const val BASE_URL: String = "http://quizserver.example/api/";

fun loginRequest(username:String,password:String,apiKey:String):Request{
  // Each value is URL-encoded as UTF-8, so characters such as & or = stay inside their own
  // parameter.
  return  Request.Builder()
            .url("${BASE_URL}student_api.php?user_id=${URLEncoder.encode(username, "UTF-8")}&password=${URLEncoder.encode(password, "UTF-8")}&api_key=${URLEncoder.encode(apiKey, "UTF-8")}")
            .get()
            .build();
}
