/*
 * Mutable hours, minutes and seconds, printed as zero-padded HH:MM:SS.
 */
package com.pelnovex.model

data class Time(internal var hours: Int, internal var minutes: Int, internal var seconds: Int) {
    override fun toString(): String {
        // Padding never truncates, so 5, 7, 120 prints 05:07:120.
        return "${hours.toString().padStart(2, '0')}:${minutes.toString().padStart(2, '0')}:${seconds.toString().padStart(2, '0')}"
    }
}
