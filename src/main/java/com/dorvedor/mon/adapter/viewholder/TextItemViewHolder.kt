/*
 * Open image row that adds a text view; inheriting from ImageViewHolder means its layout also
 * needs item_list_image.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View
import android.widget.TextView
import com.dorvedor.mon.adapter.R

open class TextItemViewHolder(view: View) : ImageViewHolder(view) {
    val textView: TextView = view.findViewById(R.id.item_list_text)

    companion object {
        val CREATOR: (View) -> TextItemViewHolder = ::TextItemViewHolder
    }
}
