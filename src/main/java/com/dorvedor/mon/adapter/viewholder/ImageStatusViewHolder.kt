/*
 * Extends ImageViewHolder, so the row layout must contain both the item_list_image view and this
 * status image.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View
import android.widget.ImageView
import com.dorvedor.mon.adapter.R

class ImageStatusViewHolder(view: View) : ImageViewHolder(view) {
    val statusImageView: ImageView = view.findViewById(R.id.item_list_image_status)

    companion object {
        val CREATOR: (View) -> ImageStatusViewHolder = ::ImageStatusViewHolder
    }
}
