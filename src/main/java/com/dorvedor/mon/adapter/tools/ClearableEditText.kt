/*
 * Text field with a tap-to-clear icon in the end compound drawable slot. Focus changes and
 * setClearIconVisible decide whether the icon shows and record it in clearIconShown. onTouchEvent
 * clears the text only while that flag is set and the tap lands on the icon.
 */
package com.dorvedor.mon.adapter.tools

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import com.dorvedor.mon.adapter.R
import com.google.android.material.textfield.TextInputEditText

/**
 * Edit text that shows a clear icon at its end while it has focus and holds text; tapping the
 * icon empties the field. [ClearableEditTextWatcher] keeps the icon in step with the text.
 */
class ClearableEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.editTextStyle
) : TextInputEditText(context, attrs, defStyleAttr) {

    /**
     * When false the clear icon never shows (e.g. password fields).
     */
    var isClearEnabled: Boolean = true
        set(value) {
            field = value
            // Turning the flag off hides the icon at once; turning it on shows nothing until the
            // next focus change or text change.
            if (!value) setClearIconVisible(false)
        }

    /**
     * Bounds are set here because setCompoundDrawablesRelative draws a drawable at its own bounds;
     * a missing drawable leaves the icon null, and taps then never clear.
     */
    private val clearIcon: Drawable? = ContextCompat.getDrawable(context, R.drawable.close)?.apply {
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    }

    private var clearIconShown = false

    fun setClearIconVisible(visible: Boolean) {
        clearIconShown = visible && isClearEnabled
        val drawables = compoundDrawablesRelative
        // Only the end slot (index 2) changes; the start, top and bottom drawables are kept.
        setCompoundDrawablesRelative(drawables[0], drawables[1], if (clearIconShown) clearIcon else null, drawables[3])
    }

    /**
     * Adds a [ClearableEditTextWatcher] that also calls [listener] after each change.
     */
    fun setTextWatcher(listener: ClearableEditTextWatcher.AfterTextChangedListener?) {
        // Each call adds another watcher; earlier ones stay attached.
        addTextChangedListener(ClearableEditTextWatcher(this, listener))
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        setClearIconVisible(focused && !text.isNullOrEmpty())
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val icon = clearIcon
        if (clearIconShown && icon != null && event.action == MotionEvent.ACTION_UP) {
            val onIcon = if (layoutDirection == LAYOUT_DIRECTION_RTL) {
                event.x <= paddingLeft + icon.bounds.width()
            } else {
                // With width 400, paddingRight 16 and a 24 px icon, an up event at x ≥ 360 clears
                // the field.
                event.x >= width - paddingRight - icon.bounds.width()
            }
            if (onIcon) {
                // Clearing runs the text watchers, and returning true keeps the base class from
                // handling this up event.
                setText("")
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
