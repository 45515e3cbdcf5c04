/*
 * Holder for a card-style row that looks up header, media, supporting-text and footer views once
 * at construction, so binding code can reuse them without repeated lookups.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorvedor.mon.adapter.R

class CardViewHolder(view: View) : BaseViewHolder(view) {

    /**
     * Header group: the container view, its thumbnail, and two text lines.
     */
    val header: View = view.findViewById(R.id.cardView_header)
    val thumbnail: ImageView = view.findViewById(R.id.header_thumbnail)
    val primaryText: TextView = view.findViewById(R.id.header_primary)
    val secondaryText: TextView = view.findViewById(R.id.header_secondary)

    /**
     * Media group: the main image, a play-circle icon, and the supporting text.
     */
    val mediaImage: ImageView = view.findViewById(R.id.cardView_media)
    val playCircle: ImageView = view.findViewById(R.id.media_play_circle)
    val supportingText: TextView = view.findViewById(R.id.cardView_supporting_text)

    /**
     * Footer group: two text actions and two icons; every lookup here is non-null, so a missing id
     * throws during construction.
     */
    val footer: View = view.findViewById(R.id.cardView_footer)
    val action1: TextView = view.findViewById(R.id.cardView_action1)
    val action2: TextView = view.findViewById(R.id.cardView_action2)
    val footerIcon1: ImageView = view.findViewById(R.id.footer_icon1)
    val footerIcon2: ImageView = view.findViewById(R.id.footer_icon2)

    companion object {
        val CREATOR: (view: View) -> CardViewHolder = CardViewHolderCreator
    }
}
