/*
 * Extends TextItemViewHolder with one extra image view, looked up by the same id that
 * ExpandableImageViewHolder uses for its second image.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View
import android.widget.ImageView
import com.dorvedor.mon.adapter.R

class SecondaryImageViewHolder(view: View) : TextItemViewHolder(view) {

    val secondaryImage: ImageView = view.findViewById(R.id.item_list_image_2)

    companion object {
        val CREATOR: (view: View) -> SecondaryImageViewHolder = SecondaryImageViewHolderCreator
    }
}
