package com.dorvedor.mon.adapter.tools

import android.text.Editable
import android.text.TextWatcher

/**
 * Helper class to add a TextWatcher to a ClearableEditText that will automatically update the ClearableEditText UI status plus it
 * allows adding some extra afterTextChanged on top of it
 */
open class ClearableEditTextWatcher(
    val editText: ClearableEditText,
    var textWatcher: AfterTextChangedListener? = null
) : TextWatcher {
    /**
     * The extra listener is called only when both it and the editable are non-null.
     */
    override fun afterTextChanged(editable: Editable?) {
        // If any external AfterTextChangedListener is set
        textWatcher?.let {
            editable?.let {
                textWatcher!!.afterTextChanged(editable)
            } ?: return
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The clear icon is updated only while the field has focus, but the view is redrawn on
        // every change.
        if (editText.isFocused) {
            editText.setClearIconVisible(s?.isNotEmpty() == true)
        }
        editText.invalidate()
    }

    interface AfterTextChangedListener {
        fun afterTextChanged(editable: Editable)
    }
}
