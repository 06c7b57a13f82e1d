/*
 * Gson model of the login reply: msg text plus an optional LoginSuccess read from value.
 */
package com.pelnovex.network.response

import com.google.gson.annotations.SerializedName

data class LoginResponse(

        @SerializedName("msg")
        var message: String,

        @SerializedName("value")
        var model: LoginSuccess? = null) {


}
