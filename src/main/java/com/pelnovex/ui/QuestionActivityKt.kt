@file:JvmName("QuestionActivityKt")

package com.pelnovex.ui

/**
 * Intent extra keys used by the quiz screen; senders and readers must use the same strings.
 */
const val EXAM_ID = "EXAM_ID"
const val EXAM_INFO = "EXAM_INFO"
