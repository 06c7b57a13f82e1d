package com.pelnovex.ui

/**
 * This interface will handle marking of each answer
 */
interface Marker {
    /**
     * Called each time the user checks an option.
     */
    fun markWith(status:String, answer:String, tag:String)
}
