/*
 * View helpers for opacity, link-only text views and tinting compound buttons, each offered as a
 * top-level function with an extension wrapper that calls it.
 */
package com.dorvedor.mon.adapter.tools

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import com.dorvedor.mon.adapter.R

/**
 * Set the background alpha
 */
fun setBackgroundAlpha(view: View, alpha: Int) {
    // Requires a background; a view without one throws here. The alpha ranges from 0 to 255.
    view.background.let { background ->
        background.alpha = alpha
        view.background = background
    }
}

/**
 * Set the [View] enabled or disabled
 */
fun setEnabledAlpha(view: View, enabled: Boolean) {
    // Changes only the opacity, to 30% when disabled. The view's enabled state is left untouched.
    val alpha: Float = if (enabled) 1.0f else 0.3f
    view.alpha = alpha
}

/**
 * The JVM name keeps this extension from clashing with the top-level function, which compiles to
 * the same static signature.
 */
@JvmName("setEnabledAlphaExt")
fun View.setEnabledAlpha(enabled: Boolean) = setEnabledAlpha(this, enabled)

/**
 * Renamed for the same clash with setBackgroundAlpha(View, Int).
 */
@JvmName("setBackgroundAlphaExt")
fun View.setBackgroundAlpha(alpha: Int) = setBackgroundAlpha(this, alpha)

/**
 * Lets only the clickable spans of the [TextView] react to touches.
 */
fun disableLinkInteraction(textView: TextView) {
    // Setting a movement method turns focusable, clickable and long-clickable back on. The flags
    // are therefore cleared after it, so only the spans respond to taps.
    textView.movementMethod = ClickableSpanMovement.getInstance()
    textView.isFocusable = false
    textView.isClickable = false
    textView.isLongClickable = false
}

/**
 * Removes the compound drawables of the button and tints [drawable] for the checked state.
 */
fun tintCompoundButton(compoundButton: CompoundButton, checked: Boolean, drawable: Drawable) {
    // All compound drawables are removed. The tint picked by checked state is set on the given
    // drawable.
    compoundButton.setCompoundDrawables(null, null, null, null)
    // The colour list is looked up on every call and set on the drawable, not on the button; this
    // function does not attach the drawable to the button.
    DrawableCompat.setTintList(
        drawable,
        compoundButton.resources.getColorStateList(if (checked) R.color.checkedTint else R.color.uncheckedTint)
    )
}
