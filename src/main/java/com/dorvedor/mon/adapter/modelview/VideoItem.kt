/*
 * Plays a looping video from a path inside a list row and shows a progress bar until the player is
 * ready or fails. Binding resets the progress bar, sets the path and listeners, and ties playback
 * to attach state through one shared listener in the companion. That listener resumes the video
 * when the view is attached and stops playback when it is detached. applyStyle only adjusts the
 * video view's margins inside its RelativeLayout.
 */
package com.dorvedor.mon.adapter.modelview

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.VideoView
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder
import com.dorvedor.mon.adapter.viewholder.VideoViewHolder

class VideoItem(
        layoutType: LayoutType,
        var videoPath: String,
        isAppearanceUpdatable: Boolean,
        styleResolver: StyleResolver?
): BaseModelView(layoutType, styleResolver, isAppearanceUpdatable) {
    override fun applyStyle(context: Context, viewHolder: BaseViewHolder) {
        val itemViewHolder: VideoViewHolder = viewHolder as VideoViewHolder
        val params = itemViewHolder.video.layoutParams as RelativeLayout.LayoutParams
        // Each side keeps its existing margin when the resolver or that side is null.
        val marginLeft: Int = styleResolver?.startMargin ?: params.leftMargin
        val marginTop: Int = styleResolver?.topMargin ?: params.topMargin
        val marginRight: Int = styleResolver?.endMargin ?: params.rightMargin
        val marginBottom: Int = styleResolver?.bottomMargin ?: params.bottomMargin

        params.setMargins(marginLeft, marginTop, marginRight, marginBottom)

        itemViewHolder.video.layoutParams = params
    }

    override fun onBindViewHolder(
        context: Context,
        viewHolder: BaseViewHolder,
        position: Int,
        adapter: ItemListAdapter?
    ) {
        val itemViewHolder: VideoViewHolder = viewHolder as VideoViewHolder

        // The bar is shown on each bind, so a recycled row displays loading until the new path is
        // prepared.
        itemViewHolder.progressBar.visibility = View.VISIBLE

        itemViewHolder.video.setVideoPath(videoPath)

        // Once the video is prepared, the bar is hidden, looping is turned on and playback starts
        // without user action.
        itemViewHolder.video.setOnPreparedListener { mediaPlayer ->
            itemViewHolder.progressBar.visibility = View.GONE
            mediaPlayer.isLooping = true
            itemViewHolder.video.start()
        }

        // Returning true marks the error as handled, so VideoView shows no default error dialog
        // and does not call its completion listener.
        itemViewHolder.video.setOnErrorListener { mediaPlayer, what, extra ->
            itemViewHolder.progressBar.visibility = View.GONE
            true
        }

        // Removing before adding keeps at most one registration of the shared listener on a reused
        // view; otherwise each bind would add it again.
        itemViewHolder.video.removeOnAttachStateChangeListener(videoAttachListener)
        itemViewHolder.video.addOnAttachStateChangeListener(videoAttachListener)
    }

    companion object {
        /**
         * One instance serves all video items; it holds no state and acts only on the view passed
         * to it.
         */
        private val videoAttachListener = object: View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                (v as VideoView).resume()
            }

            // stopPlayback releases the player on detach, and resume on a later attach reopens the
            // video path.
            override fun onViewDetachedFromWindow(v: View) {
                (v as VideoView).stopPlayback()
            }
        }
    }
}
