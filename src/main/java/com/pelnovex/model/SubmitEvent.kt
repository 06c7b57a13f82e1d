/*
 * Sealed submit event with one case, which carries the attempt identifier.
 */
package com.pelnovex.model

sealed class SubmitEvent {
    data class Submit(val attemptId: String) : SubmitEvent()
}
