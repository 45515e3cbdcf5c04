/*
 * Row holder for a divider row whose only extra view is a TextView, so the divider itself can show
 * text.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View
import android.widget.TextView
import com.dorvedor.mon.adapter.R

class DividerViewHolder(view: View) : BaseViewHolder(view) {

    val divider: TextView = view.findViewById(R.id.item_list_coaching_date_divider)

    companion object {
        val CREATOR: (view: View) -> DividerViewHolder = DividerViewHolderCreator
    }
}
