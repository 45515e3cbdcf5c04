/*
 * Card row that fills a TextViewHolder with four fixed texts and forwards taps on the whole row to
 * an optional listener.
 */
package com.dorvedor.mon.adapter.modelview

import android.content.Context
import android.view.View
import com.dorvedor.mon.adapter.AdapterLayout
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder
import com.dorvedor.mon.adapter.viewholder.TextViewHolder

/**
 * The compliance goal card before any sleep data: the goal's hours per night and number of nights.
 */
class GoalDayZeroCardViewModel(
    layoutType: AdapterLayout,
    private val title: String,
    private val hoursPerNightText: String,
    private val nightsText: String,
    private val descriptionText: String,
    private val clickListener: View.OnClickListener? = null,
    isAppearanceUpdatable: Boolean,
    styleResolver: StyleResolver? = null
) : BaseModelView(layoutType, styleResolver, isAppearanceUpdatable) {

    /**
     * Applies no styling; the card keeps the look its layout gives it.
     */
    override fun applyStyle(context: Context, viewHolder: BaseViewHolder) {
    }

    /**
     * The cast throws ClassCastException unless the layout type produces a TextViewHolder.
     */
    override fun onBindViewHolder(context: Context, viewHolder: BaseViewHolder, position: Int, adapter: ItemListAdapter?) {
        (viewHolder as TextViewHolder).let {
            // Set on every bind; with no clickListener the lambda does nothing, yet the row is
            // still made clickable.
            it.itemView.setOnClickListener { view -> clickListener?.onClick(view) }
            it.titleView.text = title
            // Hours per night go to the header view and the nights count to the secondary view.
            it.headerView.text = hoursPerNightText
            it.secondaryView.text = nightsText
            it.footerView.text = descriptionText
        }
    }
}
