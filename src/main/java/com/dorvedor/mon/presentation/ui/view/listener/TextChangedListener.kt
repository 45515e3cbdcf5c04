/*
 * Adapts TextWatcher so subclasses implement only onChanged, which receives the final Editable
 * after each edit; the before-change and during-change callbacks do nothing.
 */
package com.dorvedor.mon.presentation.ui.view.listener

import android.text.Editable
import android.text.TextWatcher

abstract class TextChangedListener : TextWatcher {
    override fun afterTextChanged(s: Editable) {
        onChanged(s)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    abstract fun onChanged(text: CharSequence)
}
