/*
 * Row holder for a text-input row that holds the project's ClearableEditText and the Material
 * TextInputLayout; both are looked up from the row root and must exist, or construction throws.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View
import com.google.android.material.textfield.TextInputLayout
import com.dorvedor.mon.adapter.R
import com.dorvedor.mon.adapter.tools.ClearableEditText

class EditTextViewHolder(view: View) : BaseViewHolder(view) {

    val editText: ClearableEditText = view.findViewById(R.id.item_list_clearable_edit_text)
    val inputLayout: TextInputLayout = view.findViewById(R.id.item_list_input_layout)

    companion object {
        val CREATOR: (view: View) -> EditTextViewHolder = EditTextViewHolderCreator
    }
}
