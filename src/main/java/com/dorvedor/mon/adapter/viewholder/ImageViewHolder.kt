/*
 * Open base for rows built around one image; subclasses add their own views but inherit this
 * item_list_image lookup.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View
import android.widget.ImageView
import com.dorvedor.mon.adapter.R

open class ImageViewHolder(view: View) : BaseViewHolder(view) {
    val imageView: ImageView = view.findViewById(R.id.item_list_image)

    companion object {
        val CREATOR: (View) -> ImageViewHolder = ::ImageViewHolder
    }
}
