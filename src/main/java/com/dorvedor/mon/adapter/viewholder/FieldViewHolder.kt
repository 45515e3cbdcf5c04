/*
 * Base holder for rows with one text label; it is open so subclasses can add their own views
 * alongside field.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View
import android.widget.TextView
import com.dorvedor.mon.adapter.R

open class FieldViewHolder(view: View) : BaseViewHolder(view) {
    companion object {
        val FACTORY = { view: View -> FieldViewHolder(view) }
    }
    val field: TextView = view.findViewById(R.id.item_list_field)
}
