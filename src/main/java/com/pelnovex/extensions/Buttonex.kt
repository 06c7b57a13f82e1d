/*
 * View and Button extensions for visibility, sizing and styling, plus touch-driven selection looks
 * for buttons. selected, highlight and unselected each set text colour and background together;
 * only selected adds the check icon, through setIcon. init ties these to touch events: a press
 * highlights the button and runs the callback, and a release or cancel resets it to unselected.
 */
package com.pelnovex.extensions

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import androidx.core.content.res.ResourcesCompat

import com.pelnovex.R

fun View.hide() { this.visibility = View.GONE }
fun View.show() { this.visibility = View.VISIBLE }
fun View.toPx(dp: Int): Int {
    val metrics = this.context.resources.displayMetrics
    // Integer math truncates: 10 dp at 420 dpi gives 10*420/160 = 26 px.
    return dp * metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT
}
/**
 * Only width is converted from dp; height is raw pixels or a layout constant, and null falls back
 * to WRAP_CONTENT. The params are LinearLayout.LayoutParams, for a LinearLayout parent.
 */
fun View.resize(weight: Float, width: Int, height: Int? = ViewGroup.LayoutParams.WRAP_CONTENT, ) {
    this.layoutParams = LinearLayout.LayoutParams(this.toPx(width), height ?: ViewGroup.LayoutParams.WRAP_CONTENT, weight)
}
fun View.setBg(id: Int) { this.background = ResourcesCompat.getDrawable(this.resources, id, null) }
fun View.drawing(id: Int): Drawable? = ResourcesCompat.getDrawable(this.resources, id, null)
fun Button.setIcon(id: Int) {
    // Pads 10 dp horizontally and 3 dp vertically before placing the drawable on the left of the
    // text.
    this.setPadding(
        this.toPx(10),
        this.toPx(3),
        this.toPx(10),
        this.toPx(3)
    )
    this.setCompoundDrawablesWithIntrinsicBounds(this.drawing(id), null, null, null)
}
fun Button.unsetIcon() {
    // Clears the icon but leaves the padding that setIcon applied.
    this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
}
fun Button.selected() {
    this.setTextColor(Color.parseColor("#ffffff"))
    this.setBg(
        R.drawable.dark_button
    )
    this.setIcon(R.drawable.check)
}

fun Button.highlight() {
    this.setTextColor(Color.parseColor("#ffffff"))
    this.setBg(
        R.drawable.dark_button
    )
}

fun Button.unselected() {
    this.setTextColor(Color.parseColor("#000000"))
    this.setBg(
        R.drawable.border_all
    )
    this.unsetIcon()
}

@SuppressLint("ClickableViewAccessibility")
fun Button.init(cb: () -> Unit) {
    this.setOnTouchListener { _, event ->
        when(event.action) {
            MotionEvent.ACTION_DOWN -> {
                this.highlight()
                cb()
                // Returning true consumes the event, so the button's own touch handling, including
                // click listeners, is skipped and cb runs on press rather than release.
                true
            }
            // Release or a cancelled press always resets to unselected, clearing any check icon
            // even on a selected button.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                this.unselected()
                true
            }
            else -> false
        }
    }
}
