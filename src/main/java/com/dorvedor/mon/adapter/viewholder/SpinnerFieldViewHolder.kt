/*
 * Spinner holder plus a label text view; FACTORY5 exists because SpinnerViewHolder2.FACTORY builds
 * only the base class.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View
import android.widget.TextView
import com.dorvedor.mon.adapter.R

class SpinnerFieldViewHolder(view: View): SpinnerViewHolder2(view) {
    companion object {
        val FACTORY5 = { view: View -> SpinnerFieldViewHolder(view) }
    }
    val field: TextView = view.findViewById(R.id.item_list_field)
}
