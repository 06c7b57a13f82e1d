/*
 * Result actions: loading, failure with a message, or the fetched results.
 */
package com.pelnovex.model

sealed class ResultAction {
    object Loading : ResultAction()
    data class Error(val message : String) : ResultAction()
    data class  Success(val results : List<Result>) : ResultAction()
}
