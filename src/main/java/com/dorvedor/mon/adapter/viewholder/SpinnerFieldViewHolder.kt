package com.dorvedor.mon.adapter.viewholder

import android.view.View
import android.widget.TextView
import com.dorvedor.mon.adapter.ResourceIds2

/**
 * Does not extend FieldViewHolder, so it looks up the field view itself.
 */
class SpinnerFieldViewHolder(view: View): SpinnerViewHolder2(view) {
    companion object {
        val FACTORY5 = { view: View -> SpinnerFieldViewHolder(view) }
    }
    val field: TextView = view.findViewById(ResourceIds2.item_list_field)
}
