/*
 * Expandable row holder that adds two images to the expand icon inherited from
 * ExpandableViewHolder and the views FieldViewHolder supplies.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View
import android.widget.ImageView
import com.dorvedor.mon.adapter.R

class ExpandableImageViewHolder(view: View) : ExpandableViewHolder(view) {

    val primaryImage: ImageView = view.findViewById(R.id.item_list_image)
    val secondaryImage: ImageView = view.findViewById(R.id.item_list_image_2)

    companion object {
        val CREATOR: (view: View) -> ExpandableImageViewHolder = ExpandableImageViewHolderCreator
    }
}
