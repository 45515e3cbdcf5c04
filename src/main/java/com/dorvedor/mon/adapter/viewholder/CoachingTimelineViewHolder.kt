/*
 * Looks up the views of one coaching timeline row once, when the holder is built, so binding code
 * can reach them as fields. CREATOR exposes the constructor as a (View) -> holder function.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorvedor.mon.adapter.R

class CoachingTimelineViewHolder(view: View) : BaseViewHolder(view) {
    val dateTextView: TextView = view.findViewById(R.id.item_list_coaching_timeline_date)
    val titleTextView: TextView = view.findViewById(R.id.item_list_coaching_timeline_title)
    val imageLayout: RelativeLayout = view.findViewById(R.id.item_list_coaching_timeline_image_layout)
    /**
     * Searched inside imageLayout rather than the whole row, so imageLayout must be resolved first
     * and both image ids must sit under it.
     */
    val imageView: ImageView = imageLayout.findViewById(R.id.item_list_coaching_timeline_image);
    val playCircleView: ImageView = imageLayout.findViewById(R.id.item_list_coaching_timeline_play_circle);
    val descriptionTextView: TextView = view.findViewById(R.id.item_list_coaching_timeline_description)

    companion object {
        val CREATOR: (View) -> CoachingTimelineViewHolder = ::CoachingTimelineViewHolder
    }
}
