package com.dorvedor.mon.presentation.ui.view.navigation

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Gives items a bottom offset of verticalOffset; the two flags decide whether the first and last
 * positions also get it.
 */
internal class DividerSpacingDecoration(private val verticalOffset: Int, private val showLastDivider: Boolean, private val showFirstDivider: Boolean) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, currentView: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, currentView, parent, state)
        val adapter = parent.adapter
        if (adapter != null) {
            // With an empty adapter lastPosition is -1.
            val lastPosition = adapter.itemCount - 1
            // A view no longer in the adapter reports NO_POSITION (-1), which matches neither 0
            // nor a non-empty lastPosition.
            val position = parent.getChildAdapterPosition(currentView)
            if (showLastDivider && showFirstDivider) {
                // both first and last are applied, so every position gets padding
                outRect.bottom = verticalOffset
            } else if (!showLastDivider && showFirstDivider) {
                /*
                skip last position and add padding to others
                this won't be last position so it is okay to add padding
            */if (position != lastPosition) outRect.bottom = verticalOffset
            } else if (showFirstDivider || !showLastDivider) {
                // add padding to all positions except first and last.
                if (position != 0 && position != lastPosition) outRect.bottom = verticalOffset
            } else {
                // skip first position and add padding to others
                if (position != 0) outRect.bottom = verticalOffset
            }
        }
    }
}
