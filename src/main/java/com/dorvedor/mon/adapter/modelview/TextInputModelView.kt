/*
 * Displays a string in a text input layout that cannot be typed into. Binding sets the hint, text,
 * length filter and enabled state and removes the key listener. Touch and focus are wired so a tap
 * focuses the field, hides the soft keyboard and fires clickListener, the only path for changing
 * the value. Once the field has gained focus, the validateOnBind flag is set. From then on the
 * validator runs when focus leaves and on each bind, and its message is shown as the layout error.
 */
package com.dorvedor.mon.adapter.modelview

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import com.dorvedor.mon.adapter.R
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.tools.setBackgroundAlpha
import com.dorvedor.mon.adapter.tools.setEnabledAlpha
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder
import com.dorvedor.mon.adapter.viewholder.EditTextViewHolder2

/**
 * Model displaying a text value in an input layout. Typing is disabled; the value is changed
 * through the click listener. When disabled, the text is shown read only.
 */
//TODO: Quite complicated. Refactor.
open class TextInputModelView(
    layoutType: LayoutType,
    val hintTextResolver: TextResolver,
    val stringTextResolver: TextResolver,
    var clickListener: View.OnClickListener? = null,
    isAppearanceUpdatable: Boolean = false,
    styleResolver: StyleResolver? = null,
    private var validator: ValueValidator<String>? = null,
    var maxLength: Int = 255
): BaseModelView(layoutType, styleResolver, isAppearanceUpdatable) {
    /**
     * Uses the style resolver's value color, or the resource color when none is given.
     */
    override fun applyStyle(context: Context, viewHolder: BaseViewHolder) {
        val holder = viewHolder as EditTextViewHolder2
        val color = styleResolver?.valueTextColor ?: ContextCompat.getColor(context, R.color.valueText)

        holder.editText.setTextColor(color)
    }

    /**
     * A null message hides the error area; any other message shows it.
     */
    internal fun updateErrorText(holder: EditTextViewHolder2, errorText: String?) {
        holder.inputLayout.error = errorText
        holder.inputLayout.isErrorEnabled = errorText != null
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(
        context: Context,
        viewHolder: BaseViewHolder,
        position: Int,
        itemListAdapter: ItemListAdapter?
    ) {
        viewHolder as EditTextViewHolder2

        // Replaces any previous filters; the text is capped at maxLength characters, 255 by
        // default.
        viewHolder.editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        viewHolder.inputLayout.hint = hintTextResolver.resolve()
        viewHolder.inputLayout.contentDescription =
            viewHolder.inputLayout.hint

        stringTextResolver.resolve {
            // Hint animation is enabled only when the resolved text is null or empty.
            viewHolder.inputLayout.isHintAnimationEnabled = it == null || it.isEmpty()
            viewHolder.editText.setText(it ?: "")
        }
        // Clears an error left on a recycled view; the validation below may set it again.
        viewHolder.inputLayout.isErrorEnabled = false

        viewHolder.editText.isEnabled = isEnabled
        viewHolder.editText.isFocusableInTouchMode = isEnabled

        viewHolder.editText.setBackgroundAlpha(if (isEnabled) 255 else 0)

        viewHolder.editText.setOnClickListener(clickListener)
        // No input type and no key listener together stop typing, while clicks still reach
        // clickListener.
        viewHolder.editText.inputType = InputType.TYPE_NULL
        viewHolder.editText.keyListener = null

        // When enabled and unfocused, the finger lift gives focus, fires the click and consumes
        // the event. A focused field handles touches normally. A disabled unfocused field consumes
        // every touch, so it never gains focus from touch.
        viewHolder.editText.setOnTouchListener { _, motionEvent ->
            if (isEnabled && !viewHolder.editText.hasFocus() && motionEvent?.action == MotionEvent.ACTION_UP) {
                viewHolder.editText.requestFocus()
                viewHolder.editText.performClick()
                true
            } else if (viewHolder.editText.hasFocus()) {
                false
            } else {
                // This means focus will be not given now and onFocusChangeListener have to manage it.
                true
            }
        }

        // Hides the keyboard as soon as focus arrives and validates the current text when focus
        // leaves, but only after a first focus has set validateOnBind.
        viewHolder.editText.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                validateOnBind = true
                val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
            } else {
                if (validateOnBind && validator != null) {
                    stringTextResolver.resolve {
                        updateErrorText(viewHolder, validator?.validate(it))
                    }
                }
            }
        }

        // After the field has been focused once, every later bind shows the current validation
        // result.
        if (validateOnBind && validator != null) {
            stringTextResolver.resolve {
                updateErrorText(viewHolder, validator?.validate(it))
            }
        }

        viewHolder.layout.setEnabledAlpha(!isAppearanceUpdatable || isAppearanceEnabled)
        viewHolder.inputLayout.setEnabledAlpha(!isAppearanceUpdatable || isAppearanceEnabled)
    }

    /**
     * Sets the validator used to show an error for the current value.
     */
    fun setValidator(validator: ValueValidator<String>): TextInputModelView {
        // Returns this so the call can be chained after construction.
        this.validator = validator
        return this
    }
}
