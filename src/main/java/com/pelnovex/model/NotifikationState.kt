/*
 * Sealed set of notification states: start, loading, loaded, an error carrying a message, or a
 * filtered list of notifications.
 */
package com.pelnovex.model

import com.pelnovex.network.response.Notifikation

sealed class NotifikationState {
    object Initial : NotifikationState()
    object Loading : NotifikationState()
    object Loaded : NotifikationState()
    data class FilteredItems(val notifications: List<Notifikation>): NotifikationState()
    data class Error(val message : String) : NotifikationState()
}
