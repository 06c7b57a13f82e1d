package com.pelnovex.network

import android.content.Context

/**
 * Reads and writes string values in the "AUTH"
 * SharedPreferences storage of the device.
 */
class Preferences(private val context: Context) {

    companion object {

        /**
         * Each call makes a new instance, but all instances share the same "AUTH" storage.
         */
        fun Get(context: Context): Preferences {
            return Preferences(context)
        }

    }

    fun fromStorage(key: String): String {
        val preferences = context.getSharedPreferences("AUTH", Context.MODE_PRIVATE)
        // A missing key returns "0" rather than null, so callers must treat "0" as absent.
        return preferences.getString(key, "0")!!
    }

    /**
     * This method will be used to store the given
     * key/value pairs in shared preferences.
     */
    fun save(pairs: Map<String, String>) {
        val preferences = context.getSharedPreferences("AUTH", Context.MODE_PRIVATE).edit()
        pairs.forEach {
            preferences.putString(it.key, it.value)
        }
        // apply() stores all pairs in one batch and writes them to disk in the background.
        preferences.apply()
    }

    fun remove(key: String) {
        val editor = context.getSharedPreferences("AUTH", Context.MODE_PRIVATE).edit()
        editor.remove(key)
        editor.apply()
    }

    /**
     * This method is responsible for returning the
     * stored string of the specified key, "0" if absent.
     */

    fun getObject(key: String): String? {
        return context.getSharedPreferences("AUTH", Context.MODE_PRIVATE).getString(key, "0")
    }

}
