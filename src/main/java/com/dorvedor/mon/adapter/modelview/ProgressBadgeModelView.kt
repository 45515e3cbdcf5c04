/*
 * Shows a text row with a progress bar and a badge, and sends a click on the row to the
 * item-select listener with the bound position. Each bind animates the progress bar from the value
 * seen at the previous bind to the new value. The badge pops in with a scale animation only when
 * it goes from hidden to shown.
 */
package com.dorvedor.mon.adapter.modelview

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder
import com.dorvedor.mon.adapter.viewholder.ProgressBadgeViewHolder

class ProgressBadgeModelView(
    layoutType: LayoutType,
    private val textResolver: TextResolver,
    private val itemSelectListener: ItemSelectListener?,
    private val progressValueGetter: ValueGetter<Int>?,
    private val badgeValueGetter: ValueGetter<Boolean>? = null,
    styleResolver: StyleResolver? = null
) : BaseModelView(layoutType, styleResolver) {

    /**
     * Progress value from the previous bind, used as the start of the next progress animation.
     */
    private var lastProgressValue: Int = 0

    private fun handleItemClick(position: Int, view: View) {
        itemSelectListener?.onItemSelect(position)
    }

    override fun applyStyle(context: Context, holder: BaseViewHolder) {
    }

    override fun onBindViewHolder(
        context: Context,
        holder: BaseViewHolder,
        position: Int,
        adapter: ItemListAdapter?
    ) {
        val pgh: ProgressBadgeViewHolder = holder as ProgressBadgeViewHolder

        pgh.layout.setOnClickListener { view -> handleItemClick(position, view) }

        textResolver.resolve { pgh.field.text = it }


        // Read before the visibility is changed below, so the appear animation can detect a
        // hidden-to-shown change.
        val hadBadge = pgh.badge.visibility == View.VISIBLE
        val progressValue: Int = progressValueGetter?.value ?: 0
        val hasBadge: Boolean = badgeValueGetter?.value ?: false

        // A zero value resets the bar and stores 0, so a later bind at 40 animates from 0 to 40.
        // Going from 30 to 70 animates from 30 to 70.
        if (progressValue == 0) {
            pgh.progressBar.resetProgress()
        } else {
            pgh.progressBar.setAnimationRange(lastProgressValue, progressValue, true)
        }
        lastProgressValue = progressValue

        // INVISIBLE keeps the badge's space in the layout when it is hidden.
        pgh.badge.visibility = if (hasBadge) View.VISIBLE else View.INVISIBLE

        if (!hadBadge && hasBadge) {
            // The badge scales from 0 to full size around half its width and a quarter of its
            // height. It overshoots, waits 500 ms, then runs for 800 ms.
            val anim: ScaleAnimation = ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.25f)
            anim.interpolator = OvershootInterpolator()
            anim.startOffset = 500L
            anim.duration = 800L
            pgh.badge.startAnimation(anim)
        }
    }
}
