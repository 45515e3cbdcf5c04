/*
 * Row holder that pairs a VideoView with a ProgressBar; both lookups are non-null, so the row
 * layout must contain both ids.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View
import android.widget.ProgressBar
import android.widget.VideoView
import com.dorvedor.mon.adapter.R

class VideoViewHolder(view: View) : BaseViewHolder(view) {

    val video: VideoView = view.findViewById(R.id.item_list_video)
    val progressBar: ProgressBar = view.findViewById(R.id.item_list_video_progressbar)

    companion object {
        val CREATOR: (view: View) -> VideoViewHolder = VideoViewHolderCreator
    }
}
