/*
 * Callback for moving back to a previous question, by id.
 */
package com.pelnovex.ui

import com.pelnovex.network.response.Question

interface OnPrevHandler {
    fun onPreviousQuestion(id: String, qn : Question?)
}
