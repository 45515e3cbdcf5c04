/*
 * Maps each dashboard card type to its layout resource and the function that builds its view
 * holder, so an adapter can inflate the layout and wrap the view.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.cardui.adapter

import android.view.View
import androidx.annotation.LayoutRes
import com.dorvedor.mon.adapter.AdapterLayout
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder
import com.dorvedor.myair.canada.R

enum class DashboardLayoutType(
    @LayoutRes override val layoutResource: Int,
    val itemListViewHolderFunction: (view: View) -> BaseViewHolder
) :
    AdapterLayout {
    CARDVIEW_SCORE(R.layout.item_list_score_card, ScoreCardViewHolder.createFactory());

    /**
     * Builds the holder for an inflated view by calling this entry's stored factory function.
     */
    override fun getItemListViewHolder(view: View): BaseViewHolder {
        return itemListViewHolderFunction(view)
    }
}
