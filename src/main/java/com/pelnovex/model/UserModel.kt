/*
 * Pairs a nullable login result with its authentication state value.
 */
package com.pelnovex.model

import com.pelnovex.network.response.LoginSuccess

data class UserModel (
        val result: LoginSuccess?,
        val state: AuthState
)
