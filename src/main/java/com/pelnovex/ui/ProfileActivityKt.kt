@file:JvmName("ProfileActivityKt")

package com.pelnovex.ui

/**
 * Intent extra key under which ProfileActivity reads its LoginSuccess.
 */
const val PROFILE = "PROFILE"
