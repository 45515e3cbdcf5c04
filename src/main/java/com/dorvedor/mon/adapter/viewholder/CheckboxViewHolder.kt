/*
 * Row holder that pairs the project's Checkbox widget with a text label; it builds on
 * FieldViewHolder rather than on the base holder directly.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View
import android.widget.TextView
import com.dorvedor.mon.adapter.R
import com.dorvedor.mon.adapter.tools.Checkbox

class CheckboxViewHolder(view: View) : FieldViewHolder(view) {

    val checkBox: Checkbox = view.findViewById(R.id.item_list_check_box)
    val label: TextView = view.findViewById(R.id.item_list_field)

    companion object {
        val CREATOR: (view: View) -> CheckboxViewHolder = CheckboxViewHolderCreator
    }
}
