package com.dorvedor.mon.adapter.viewholder

import android.view.View
import android.widget.TextView
import com.dorvedor.mon.adapter.ResourceIds2

/**
 * Base for rows with a label and further views.
 */
open class FieldViewHolder(view: View) : BaseViewHolder(view) {
    companion object {
        val FACTORY = { view: View -> FieldViewHolder(view) }
    }
    val field: TextView = view.findViewById(ResourceIds2.item_list_field)
}
