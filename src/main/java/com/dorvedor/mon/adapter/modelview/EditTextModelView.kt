/*
 * Shows one editable text field in an item list, and reports each change the user makes back to a
 * value listener. Each bind of onBindViewHolder sets the field up again: it picks the input type,
 * loads the hint and the value from their resolvers, and attaches the text and focus listeners.
 * The `text` field is the state they share, and validation reads it. When the field has validation
 * requirements, errors are shown through updateErrorText. This happens on each keystroke of the
 * focused field, on focus loss, and on later binds once the field has been focused.
 */
package com.dorvedor.mon.adapter.modelview

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.InputType
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.dorvedor.mon.adapter.AdapterResourceIds
import com.dorvedor.mon.adapter.R
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.tools.ClearableEditTextWatcher
import com.dorvedor.mon.adapter.tools.setBackgroundAlpha
import com.dorvedor.mon.adapter.tools.setEnabledAlpha
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder
import com.dorvedor.mon.adapter.viewholder.EditTextViewHolder

open class EditTextModelView(
    layoutType: LayoutType,
    private val hintTextResolver: TextResolver,
    private val stringValueResolver: TextResolver,
    private val listener: ValueUpdateListener<String>,
    isAppearanceUpdatable: Boolean = false,
    private val hasValidationRequirements: Boolean = false,
    private var textValidator: ValueValidator<String>? = null, // not final so that a validator can be added after instantiation
    private val optionalLabel: ValueGetter<String>? = null,
    styleResolver: StyleResolver? = null,
    var isPasswordEditText: Boolean = false,
    var maxLength: Int = 255
) : BaseModelView(layoutType, styleResolver, isAppearanceUpdatable) {

    /**
     * Seeded once here, then reloaded from stringValueResolver on every bind. Between binds it
     * holds whatever the user last typed, so the focus listener and the validators check the
     * latest input.
     */
    var text: String = stringValueResolver.resolve()

    /**
     * Built-in validator used when no textValidator is set. It returns null for non-empty text and
     * the bound error string for empty text.
     */
    inner class DefaultNonEmptyValidator : ValueValidator<String> {
        override fun validate(internalObjToEval: String): String? {
            return if (internalObjToEval != null && internalObjToEval.isNotEmpty()) {
                null
            } else {
                defaultValidationErrorString
            }
        }
    }

    private val defaultNonEmptyTextValidator = DefaultNonEmptyValidator()
    /**
     * Filled in on each bind, so before the first bind the default validator reports an empty
     * string.
     */
    private var defaultValidationErrorString: String = ""


    @SuppressLint("ClickableViewAccessibility")
    private fun configureInputType(viewHolder: EditTextViewHolder) {
        // Password input wins over the multi-line layout type. Any other case falls back to a
        // plain single-line field.
        if (isPasswordEditText) {
            viewHolder.editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            viewHolder.editText.transformationMethod = PasswordTransformationMethod()
            viewHolder.editText.isSingleLine = true
            viewHolder.inputLayout.isPasswordVisibilityToggleEnabled = true
        } else if (layoutType == LayoutType.EDIT_TEXT_MULTI_LINE) {
            viewHolder.editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            viewHolder.editText.transformationMethod = null
            viewHolder.editText.setSingleLine(false)
            viewHolder.editText.setLines(7)
            viewHolder.editText.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET)
            viewHolder.editText.setHorizontallyScrolling(false)
            viewHolder.editText.setNestedScrollingEnabled(true)
            viewHolder.editText.overScrollMode = View.OVER_SCROLL_ALWAYS
            // While the field has focus, the parent is asked not to intercept touches, so the
            // seven-line field can scroll itself inside the list. Returning false lets the
            // EditText still handle the event normally.
            viewHolder.editText.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    if (v != null) {
                        if (event != null) {
                            if (viewHolder.editText.hasFocus()) {
                                v.parent.requestDisallowInterceptTouchEvent(true)
                                when (event.action and MotionEvent.ACTION_MASK) {
                                    MotionEvent.ACTION_SCROLL -> {
                                        v.parent.requestDisallowInterceptTouchEvent(false)
                                        return true
                                    }
                                }
                            }
                        }
                    }
                    return false
                }
            })
            viewHolder.inputLayout.isPasswordVisibilityToggleEnabled = false
        } else {
            viewHolder.editText.inputType = InputType.TYPE_CLASS_TEXT
            viewHolder.editText.transformationMethod = HideReturnsTransformationMethod()
            viewHolder.editText.isSingleLine = true
            viewHolder.inputLayout.isPasswordVisibilityToggleEnabled = false
        }
    }

    fun updateErrorText(eth: EditTextViewHolder, errorMsg: String?) {
        // Error text that matches htmlTagRegex is rendered as HTML, and any other text is shown as
        // is.
        eth.inputLayout.error = if (errorMsg != null && htmlTagRegex.matches(errorMsg)) {
            Html.fromHtml(errorMsg)
        } else {
            errorMsg
        }
        // A null or empty message turns the error display off, so the same call both shows and
        // clears errors.
        eth.inputLayout.isErrorEnabled = errorMsg?.isNotEmpty() == true
    }

    override fun applyStyle(context: Context, holder: BaseViewHolder) {
        val eth = holder as EditTextViewHolder
        val standardValueTextColor: Int = styleResolver?.valueTextColor
            ?: ContextCompat.getColor(context, R.color.defaultValueTextColor)
        eth.editText.setTextColor(standardValueTextColor)
    }

    override fun onBindViewHolder(
        context: Context,
        holder: BaseViewHolder,
        position: Int,
        adapter: ItemListAdapter?
    ) {
        val eth = holder as EditTextViewHolder
        // getIdentifier returns 0 when the string resource is not found, which makes the next line
        // fall back to AdapterResourceIds.firstResourceId.
        val emptyEditErrorResId = context.resources.getIdentifier("empty_edit_field_error", "string", context.packageName)
        defaultValidationErrorString = context.getString(if (emptyEditErrorResId == 0) AdapterResourceIds.firstResourceId else emptyEditErrorResId)
        configureInputType(eth)

        val editText = eth.editText
        // The length filter and the counter share maxLength, so the counter limit matches the
        // input limit, for example 255 by default.
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        editText.isClearEnabled = !isPasswordEditText

        hintTextResolver.resolve { hintText ->
            eth.inputLayout.setHint(hintText)
            eth.inputLayout.contentDescription = hintText
        }
        eth.inputLayout.setCounterMaxLength(maxLength)

        text = stringValueResolver.resolve()
        // The text is set before the watcher below is attached, so loading the bound value is not
        // reported to the listener.
        editText.setText(text)
        eth.inputLayout.setHintAnimationEnabled(stringValueResolver.resolve().isEmpty()) // disable the hint animation if there is initially a value preloaded
        eth.inputLayout.suffixText = ""   // clear the suffix text


        editText.setTextWatcher(object : ClearableEditTextWatcher.AfterTextChangedListener {
            override fun afterTextChanged(s: Editable) {
                // The watcher keeps the position from this bind. If the holder is recycled to
                // another row, adapterPosition differs and the stale watcher does nothing. The
                // focus check also ignores text changes made in code.
                if (position == eth.adapterPosition && isEnabled && eth.editText.hasFocus()) {
                    // Only the focused field updates the listener when its text content has changed.
                    if (s.isEmpty()) {
                        val optionalLabelText: String? = optionalLabel?.value
                        /// if the field is empty and optional then make the suffix visible
                        if (optionalLabelText != null && optionalLabelText.isNotEmpty()) {
                            eth.inputLayout.suffixText = optionalLabelText
                        } else {
                            eth.inputLayout.suffixText = ""
                        }
                    } else {
                        eth.inputLayout.suffixText = ""
                    }
                    // Runs for any focused edit, empty or not. Clearing the field therefore
                    // reports an empty string and then validates it.
                    text = s.toString()
                    listener.onUpdateValue(text)
                    if (hasValidationRequirements) {
                        // A custom validator replaces the default non-empty check. For example,
                        // with no validator, empty text gives the bound empty-field error string.
                        updateErrorText(eth, (textValidator ?: defaultNonEmptyTextValidator).validate(text))
                    }
                }
            }
        })

        editText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (isEnabled) {
                    if (text.isEmpty()) {
                        val optionalLabelText: String? = optionalLabel?.value
                        /// if the field is empty and optional then make the suffix visible
                        if (optionalLabelText != null && optionalLabelText.isNotEmpty()) {
                            eth.inputLayout.suffixText = optionalLabelText
                        } else {
                            eth.inputLayout.suffixText = ""
                        }
                    } else {
                        eth.inputLayout.suffixText = ""
                    }
                } else {
                    eth.inputLayout.suffixText = ""
                }
                // After the first focus, every later blur and every later bind re-runs validation.
                // This keeps untouched required fields from showing errors before the user has
                // visited them.
                validateOnBind = true
            } else { // focus cleared.
                if (validateOnBind && hasValidationRequirements) {
                    updateErrorText(eth, (textValidator ?: defaultNonEmptyTextValidator).validate(text))
                }
            }
        }

        editText.isEnabled = isEnabled

        if (validateOnBind && hasValidationRequirements) {
            updateErrorText(eth, (textValidator ?: defaultNonEmptyTextValidator).validate(text))
        } else {
            // Without validation, only the multi-line layout clears a leftover error from a
            // recycled holder.
            if (layoutType == LayoutType.EDIT_TEXT_MULTI_LINE) {
                updateErrorText(eth, null)
            }
        }


        // Disabled fields get a fully transparent background, and enabled ones a fully opaque
        // background.
        setBackgroundAlpha(editText, if (isEnabled) 255 else 0)

        eth.layout.setFocusableInTouchMode(isEnabled)
        editText.setFocusableInTouchMode(isEnabled)

        // Both layouts get false only when the appearance is updatable and currently disabled.
        // Otherwise they get true.
        setEnabledAlpha(eth.layout, !isAppearanceUpdatable || isAppearanceEnabled)
        setEnabledAlpha(eth.inputLayout, !(isAppearanceUpdatable && !isAppearanceEnabled))
    }

    // Returns this model view so that a validator can be attached to it after instantiation.
    fun setTextValidator(validator: ValueValidator<String>): EditTextModelView {
        this.textValidator = validator
        return this
    }
}
