/*
 * Authentication states: loading, authenticated, initial, or unauthenticated with a message.
 */
package com.pelnovex.model

sealed class AuthState {
    object Loading: AuthState()
    object Authenticated: AuthState()
    object Initial: AuthState()
    data class Unauthenticated(val message: String): AuthState()
}
