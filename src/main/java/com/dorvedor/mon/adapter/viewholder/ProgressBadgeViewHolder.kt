/*
 * Extends the single-label row with a tick progress bar and a badge image; all three views are
 * found by id when the holder is constructed.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View
import android.widget.ImageView
import com.dorvedor.mon.adapter.R
import com.dorvedor.mon.adapter.tools.TickProgressBar

class ProgressBadgeViewHolder(view: View): FieldViewHolder(view) {
    companion object {
        val FACTORY2 = { view: View -> ProgressBadgeViewHolder(view) }
    }
    val progressBar: TickProgressBar = view.findViewById(R.id.item_list_progressBar)
    val badge: ImageView = view.findViewById(R.id.item_list_badge)
}
