/*
 * Stateless singleton function object that wraps an inflated view in a new VideoViewHolder.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View

internal object VideoViewHolderCreator : (View) -> VideoViewHolder {
    override fun invoke(view: View): VideoViewHolder = VideoViewHolder(view)
}
