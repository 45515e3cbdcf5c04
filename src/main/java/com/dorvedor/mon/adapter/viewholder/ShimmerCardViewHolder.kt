/*
 * Binds a card row: media image, header, subheader, supporting text and two action buttons, all
 * found by id when the holder is built.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.facebook.shimmer.ShimmerFrameLayout
import com.dorvedor.mon.adapter.R

class ShimmerCardViewHolder(view: View) : BaseViewHolder(view) {
    /**
     * Layout from the Facebook shimmer library that draws an animated shimmer over the card's
     * child views.
     */
    val shimmerLayout: ShimmerFrameLayout = view.findViewById(R.id.cardView_shimmer_layout)
    val mediaImageView: ImageView = view.findViewById(R.id.cardView_media)
    val headerTextView: TextView = view.findViewById(R.id.cardView_header)
    val subheaderTextView: TextView = view.findViewById(R.id.cardView_subheader)
    val supportingTextView: TextView = view.findViewById(R.id.cardView_supporting_text)
    val action1Button: Button = view.findViewById(R.id.cardView_action1)
    val action2Button: Button = view.findViewById(R.id.cardView_action2)

    companion object {
        val CREATOR: (View) -> ShimmerCardViewHolder = ::ShimmerCardViewHolder
    }
}
