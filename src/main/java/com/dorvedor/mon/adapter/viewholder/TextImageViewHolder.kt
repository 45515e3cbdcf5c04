/*
 * Holder for rows that show up to three text lines and an icon.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorvedor.mon.adapter.R

class TextImageViewHolder(view: View) : BaseViewHolder(view) {

    /**
     * These fields are nullable, so a layout that lacks any of these ids yields null instead of
     * throwing; binding code must null-check each one.
     */
    val primaryText: TextView? = view.findViewById(R.id.item_list_title)
    val secondaryText: TextView? = view.findViewById(R.id.item_list_description)
    val tertiaryText: TextView? = view.findViewById(R.id.item_list_value)
    val icon: ImageView? = view.findViewById(R.id.item_list_image)

    companion object {
        val CREATOR: (view: View) -> TextImageViewHolder = TextImageViewHolderCreator
    }
}
