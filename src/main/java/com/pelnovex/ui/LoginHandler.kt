/*
 * Callback through which the login screen hands entered credentials to its host.
 */
package com.pelnovex.ui

interface LoginHandler {
    fun login(username: String, password: String)
}
