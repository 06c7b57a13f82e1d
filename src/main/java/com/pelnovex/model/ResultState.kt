/*
 * Result phases: loading, error with a message, or success without a payload.
 */
package com.pelnovex.model

sealed class ResultState{
    object Loading : ResultState()
    data class Error(val message : String) : ResultState()
    object Success : ResultState()
}
