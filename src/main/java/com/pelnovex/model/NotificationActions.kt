/*
 * Closed set of notification actions; Success and Error carry payloads, and FilterNotifications
 * carries the search term.
 */
package com.pelnovex.model

import com.pelnovex.network.response.Notifikation

sealed class NotificationActions {

    object LoadNotifikationsActions : NotificationActions()

    object Loading: NotificationActions()

    data class Success(val messages: List<Notifikation>) : NotificationActions()

    data class Error(val messaeg: String) : NotificationActions()

    data class FilterNotifications(val searchTerm: String) : NotificationActions()

}
