/*
 * Open holder that adds an expand icon on top of FieldViewHolder; ExpandableImageViewHolder
 * extends it with two images.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View
import android.widget.ImageView
import com.dorvedor.mon.adapter.R

open class ExpandableViewHolder(view: View) : FieldViewHolder(view) {

    val expandIcon: ImageView = view.findViewById(R.id.item_list_expandable_icon)

    companion object {
        val CREATOR: (view: View) -> ExpandableViewHolder = ExpandableViewHolderCreator
    }
}
