/*
 * Reads the theme's listDivider drawable and reserves a gap before every item except layout
 * position 0: above it in vertical lists, left of it in horizontal ones. onDraw paints the divider
 * into each gap of the attached children and can add one more divider past the last attached
 * child. Both passes throw IllegalStateException unless the layout manager is a
 * LinearLayoutManager. If the theme supplies no drawable, the decoration adds no offsets and draws
 * nothing.
 */
package com.dorvedor.mon.presentation.ui.view.navigation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Divider decoration for a LinearLayoutManager that can also draw a divider after the last item.
 */
class ListDividerDecoration : RecyclerView.ItemDecoration {
    private var divider: Drawable? = null
    private var showLastDivider = false

    /**
     * Default divider will be used
     */
    constructor(context: Context?, attrs: AttributeSet?) {
        // A null context throws at the !!. ATTRS holds one attribute, so index 0 is listDivider.
        val a = context!!.obtainStyledAttributes(attrs, ATTRS)
        divider = a.getDrawable(0)
        // The TypedArray must be recycled once the drawable has been read.
        a.recycle()
    }

    constructor(context: Context, attrs: AttributeSet?, showLastDivider: Boolean) : this(context, attrs) {
        this.showLastDivider = showLastDivider
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                                state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        divider ?: return
        // Position 0 gets no gap, and so does NO_POSITION (-1), because a divider only separates
        // an item from the one before it.
        if (parent.getChildLayoutPosition(view) < 1) {
            return
        }
        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            // The gap equals the divider's intrinsic size. With a 2 px divider, every item after
            // the first sits 2 px lower.
            outRect.top = divider!!.intrinsicHeight
        } else {
            outRect.left = divider!!.intrinsicWidth
        }
    }

    /**
     * Paints the gaps reserved in getItemOffsets, and with showLastDivider set also draws a
     * divider after the last attached child.
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (divider == null) {
            super.onDraw(c, parent, state)
            return
        }

        // Initialization needed to avoid compiler warning
        var left = 0
        var right = 0
        var top = 0
        var bottom = 0
        val size: Int
        val orientation = getOrientation(parent)
        val childCount = parent.childCount
        if (orientation == LinearLayoutManager.VERTICAL) {
            size = divider!!.intrinsicHeight
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
        } else { //horizontal
            size = divider!!.intrinsicWidth
            top = parent.paddingTop
            bottom = parent.height - parent.paddingBottom
        }
        // A zero-size divider would draw nothing, so the loop is skipped.
        if (size == 0) return
        for (i in 0 until childCount) {
            val gapChild = parent.getChildAt(i)
            if (parent.getChildLayoutPosition(gapChild) >= 1) {
                val gapParams = gapChild.layoutParams as RecyclerView.LayoutParams
                if (orientation == LinearLayoutManager.VERTICAL) {
                    // The divider fills the space just above the child's top margin. For example,
                    // a child top of 100, topMargin 8 and size 2 give bounds 90 to 92.
                    top = gapChild.top - gapParams.topMargin - size
                    bottom = top + size
                } else { //horizontal
                    left = gapChild.left - gapParams.leftMargin - size
                    right = left + size
                }
                divider!!.setBounds(left, top, right, bottom)
                divider!!.draw(c)
            }
            // Applies to the last attached child, which may not be the adapter's last item. The
            // divider starts just past its bottom or right margin, and no offset is reserved for
            // it.
            if (showLastDivider && i == childCount - 1) {
                val child = parent.getChildAt(childCount - 1)
                val params = child.layoutParams as RecyclerView.LayoutParams
                if (orientation == LinearLayoutManager.VERTICAL) {
                    top = child.bottom + params.bottomMargin
                    bottom = top + size
                } else { //horizontal
                    left = child.right + params.rightMargin
                    right = left + size
                }
                divider!!.setBounds(left, top, right, bottom)
                divider!!.draw(c)
            }
        }
    }

    /**
     * Both getItemOffsets and onDraw call this, so either pass fails with a non-linear layout
     * manager.
     */
    private fun getOrientation(parent: RecyclerView): Int {
        if (parent.layoutManager is LinearLayoutManager) {
            val layoutManager =
                parent.layoutManager as LinearLayoutManager?
            return layoutManager!!.orientation
        } else {
            throw IllegalStateException(
                    "DividerItemDecoration can only be used with a LinearLayoutManager.")
        }
    }

    companion object {
        private val ATTRS = intArrayOf(android.R.attr.listDivider)
    }
}
