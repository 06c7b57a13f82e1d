/*
 * Login operations, from typed or stored credentials, each returned as an Observable of
 * InternelAction.
 */
package com.pelnovex.repository

import com.pelnovex.model.InternelAction

import io.reactivex.Observable

interface IAuthRepository {
    fun authenticate(username: String, password: String): Observable<InternelAction>
    fun authenticateFromStorage(): Observable<InternelAction>
}
