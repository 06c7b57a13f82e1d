package com.pelnovex.network

/**
 * The stored credentials that every exam request posts.
 */
data class User(val username: String, val password: String)
