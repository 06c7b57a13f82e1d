/*
 * Closed set of login outcomes: pending, succeeded with LoginSuccess, or failed with a message.
 */
package com.pelnovex.model

import com.pelnovex.network.response.LoginSuccess

sealed class InternelAction {
    object Loading : InternelAction()
    data class Authenticated(val model: LoginSuccess) : InternelAction()
    data class UnAuthenticated(val message: String) : InternelAction()
}
