/*
 * Sealed result of a submit call: a payload, an error message, or loading.
 */
package com.pelnovex.model

sealed class SubmitActions {
    data class Success(val response: SubmitPayload) : SubmitActions()
    data class Error(val message: String) : SubmitActions()
    object Loading : SubmitActions()
}
