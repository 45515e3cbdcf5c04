/*
 * Holds the edit text and the text input layout of one list row, both looked up by id once, when
 * the holder is built.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.dorvedor.mon.adapter.R

class EditTextViewHolder2(view: View) : BaseViewHolder(view) {
    companion object {
        val FACTORY = { view: View -> EditTextViewHolder2(view) }
    }
    val editText: EditText = view.findViewById(R.id.item_list_edit_text)
    val inputLayout: TextInputLayout = view.findViewById(R.id.item_list_input_layout)
}
