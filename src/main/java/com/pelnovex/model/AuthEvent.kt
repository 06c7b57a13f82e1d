/*
 * Requests to the authentication flow: restore from cache, or log in.
 */
package com.pelnovex.model

sealed class AuthEvent {
    object AuthenticateFromCache: AuthEvent()
    data class Authenticate(val username: String, val password: String): AuthEvent()
}
