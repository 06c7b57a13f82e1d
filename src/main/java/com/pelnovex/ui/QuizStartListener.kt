/*
 * Lets Overview ask its hosting activity to begin the quiz.
 */
package com.pelnovex.ui

interface QuizStartListener {
    fun startQuiz()
}
