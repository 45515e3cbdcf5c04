/*
 * Adds verticalSpaceHeight above the adapter's first item only.
 */
package com.dorvedor.mon.presentation.ui.view.navigation

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class TopSpaceDecoration(private val verticalSpaceHeight: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // All other positions, including NO_POSITION, keep the default zero offsets.
        if (position == 0) {
            outRect.top = verticalSpaceHeight
        }
    }

}
