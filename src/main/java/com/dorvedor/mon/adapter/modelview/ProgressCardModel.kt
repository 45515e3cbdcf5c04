/*
 * Binds a progress card into a ProgressTextViewHolder: the whole card layout forwards clicks to
 * the optional listener, the five texts are copied into their views, and the progress bar is
 * animated from zero to the achieved share of the total, expressed as a percentage. The model
 * stores nothing between binds, so every rebind restarts the animation from zero. The holder
 * passed in must be a ProgressTextViewHolder, or the cast throws.
 */
package com.dorvedor.mon.adapter.modelview

import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import com.dorvedor.mon.adapter.AdapterLayout
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder
import com.dorvedor.mon.adapter.viewholder.ProgressTextViewHolder

class ProgressCardModel(
    layoutType: AdapterLayout,
    private val title: String,
    private val headerText: String,
    private val subHeaderText: String,
    private val secondaryText: String,
    private val descriptionText: String,
    private val progressAchieved: Int,
    private val progressTotal: Int,
    private val clickListener: View.OnClickListener? = null,
    isAppearanceUpdatable: Boolean,
    styleResolver: StyleResolver? = null
) : BaseModelView(layoutType, styleResolver, isAppearanceUpdatable) {
 
    companion object {}

    override fun applyStyle(context: Context, viewHolder: BaseViewHolder) {

    }

    override fun onBindViewHolder(context: Context, viewHolder: BaseViewHolder, position: Int, adapter: ItemListAdapter?) {

        (viewHolder as ProgressTextViewHolder).let {

            // The lambda is set even when clickListener is null, so the layout always becomes
            // clickable, and a click then simply does nothing.
            it.layout.setOnClickListener{ view ->
                clickListener?.onClick(view)
            }

            // Integer percentage with truncation, e.g. 3 of 8 gives 300 / 8 = 37. A progressTotal
            // of 0 throws ArithmeticException, and an achieved count above the total gives a value
            // over 100.
            val progressValue = progressAchieved * 100 / progressTotal

            //Render data in views
            it.titleView.text = title
            it.headerView.text = headerText
            it.subHeaderView.text = subHeaderText
            it.secondaryView.text = secondaryText
            it.descView.text = descriptionText

            //Update progress
            val animation: ObjectAnimator = ObjectAnimator.ofInt(it.progressBar, "progress", 0, progressValue)
            // Duration scales with the raw achieved count, not with the percentage, e.g. 3
            // achieved runs for 300 ms and 50 achieved for 5000 ms.
            animation.duration = progressAchieved * 100L
            animation.start()
        }

    }

}
