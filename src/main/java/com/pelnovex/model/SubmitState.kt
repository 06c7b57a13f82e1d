/*
 * Sealed submission state: initial, loading, submitted with its payload, or an error message.
 */
package com.pelnovex.model

sealed class SubmitState {
    object Initial : SubmitState()
    object Loading : SubmitState()
    data class Submitted(val payload: SubmitPayload) : SubmitState()
    data class Error(val message: String) : SubmitState()
}
