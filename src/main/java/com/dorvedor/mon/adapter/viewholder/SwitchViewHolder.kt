/*
 * Extends the single-label row with a switch control and a description text view; FACTORY4 builds
 * this subclass from an inflated row view.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View
import android.widget.TextView
import com.dorvedor.mon.adapter.R
import com.dorvedor.mon.adapter.tools.RMONSwitchCompat

class SwitchViewHolder(view: View): FieldViewHolder(view) {
    companion object {
        val FACTORY4 = { view: View -> SwitchViewHolder(view) }
    }

    val switchControl: RMONSwitchCompat = view.findViewById(R.id.item_list_switch)
    val description: TextView = view.findViewById(R.id.item_list_description)
}
