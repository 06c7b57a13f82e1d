package com.pelnovex.ui

//Clear option
interface ClearAnswer {
    /**
     * Called when the user clears the selected option for the current question.
     */
    fun onClearAnswer()
}
