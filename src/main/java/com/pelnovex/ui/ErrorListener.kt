/*
 * Declares one callback that reports an error message with a Context.
 */
package com.pelnovex.ui

import android.content.Context

interface ErrorListener{
    fun onError(ctx:Context,message: String)
}
