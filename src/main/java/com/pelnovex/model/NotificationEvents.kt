/*
 * Two events: load notifications, or filter them by a search term.
 */
package com.pelnovex.model

sealed class NotificationEvents {
    object LoadNotifakations: NotificationEvents()
    data class FilterNotifationEvent(val searchTerm: String): NotificationEvents()
}
