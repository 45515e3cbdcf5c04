package com.dorvedor.mon.adapter.viewholder

import android.view.View
import com.dorvedor.mon.adapter.R
import com.dorvedor.mon.adapter.tools.MaterialSpinner

class SpinnerViewHolder(view: View) : SpinnerViewHolder2(view) {
    val materialSpinner: MaterialSpinner = view.findViewById(R.id.item_list_spinner)

    /**
     * materialSpinner is assigned after the SpinnerViewHolder2 constructor, so it is set only once
     * construction ends.
     */
    override val spinner: MaterialSpinner get() = materialSpinner

    companion object {
        val CREATOR: (View) -> SpinnerViewHolder = ::SpinnerViewHolder
    }
}
