@file:JvmName("LoginKt")

package com.pelnovex.ui

/**
 * No code here reads these argument keys.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
