/*
 * Caches an image, two text views and a right chevron image for a list row, found once at
 * construction so binding avoids repeated lookups; CREATOR exposes the constructor.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorvedor.mon.adapter.R

class ImageTextViewHolder(view: View) : BaseViewHolder(view) {
    val imageView: ImageView = view.findViewById(R.id.item_list_image_view)
    val textOneView: TextView = view.findViewById(R.id.item_list_text_one)
    val textTwoView: TextView = view.findViewById(R.id.item_list_text_two)
    val chevronImageView: ImageView = view.findViewById(R.id.item_list_chevron_right)

    companion object {
        val CREATOR: (View) -> ImageTextViewHolder = ::ImageTextViewHolder
    }
}
