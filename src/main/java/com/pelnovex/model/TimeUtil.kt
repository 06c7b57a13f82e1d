/*
 * Companion helpers that format millisecond spans as HH:MM:SS, parse timestamps and compare Date
 * values.
 */
package com.pelnovex.model

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TimeUtil {
    companion object {
        fun millisTTime(diff: Long): String {
            // Values below -1 are negated; -1 passes through and prints 00:00:00.
            val _diff =
                if (diff < -1) {
                    diff * -1
                } else {
                    diff
                } //assuming in ms
            // Hours wrap at 24, so 90061000 ms (25h 1m 1s) prints 01:01:01.
            return "${((_diff / (1000 * 60 * 60)) % 24).toString().padStart(
                2,
                '0'
            )}:${((_diff / (1000 * 60)) % 60).toString().padStart(
                2,
                '0'
            )}:${((_diff / 1000) % 60).toString().padStart(2, '0')}"
        }

        fun getDate(str: String): Date {
            val dateFormatter =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK)
            // parse throws ParseException when str does not match the pattern.
            return dateFormatter.parse(str)
        }

        /**
         * The getter runs on each read, so every access yields a new Date.
         */
        val current: Date
            get() = Date()

        fun inBetween(start: Date, against: Date, end: Date): Boolean {
            // Both bounds are exclusive, so a date equal to start or end gives false.
            return (against.after(start) && against.before(end))
        }

        /**
         * The result is negative when end precedes start.
         */
        fun difference(start: Date, end: Date): Long =
            end.time.minus(start.time)
    }
}
