/*
 * Pairs the inherited label with a value text view, giving a two-text row built through FACTORY3.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View
import android.widget.TextView
import com.dorvedor.mon.adapter.R

class ValueViewHolder(view: View): FieldViewHolder(view) {
    companion object {
        val FACTORY3 = { view: View -> ValueViewHolder(view) }
    }
    val value: TextView = view.findViewById(R.id.item_list_value)
}
