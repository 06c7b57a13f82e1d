/*
 * Notification list, empty by default but nullable, paired with a required state.
 */
package com.pelnovex.model

import com.pelnovex.network.response.Notifikation

data class NotificationModel(
    val notifications: List<Notifikation>? = emptyList(),
    val state: NotifikationState
)
