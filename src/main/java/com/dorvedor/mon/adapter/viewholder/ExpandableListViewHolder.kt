/*
 * Wraps a row holding a MeasuredExpandableListView and a grey LinearLayout, both found by id when
 * the holder is built; CREATOR hands out the constructor as a function.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View
import android.widget.LinearLayout
import com.dorvedor.mon.adapter.R
import com.dorvedor.mon.adapter.tools.MeasuredExpandableListView

class ExpandableListViewHolder(view: View) : BaseViewHolder(view) {
    val expandableListView: MeasuredExpandableListView = view.findViewById(R.id.expandable_list_view)
    val greyView: LinearLayout = view.findViewById(R.id.expandable_list_grey_view)

    companion object {
        val CREATOR: (View) -> ExpandableListViewHolder = ::ExpandableListViewHolder
    }
}
