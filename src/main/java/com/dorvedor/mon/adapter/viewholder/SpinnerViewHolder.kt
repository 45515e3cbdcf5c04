package com.dorvedor.mon.adapter.viewholder

import android.view.View
import com.dorvedor.mon.adapter.R
import com.dorvedor.mon.adapter.tools.MaterialSpinner

class SpinnerViewHolder(view: View) : SpinnerViewHolder2(view) {
    val spinner2: MaterialSpinner = view.findViewById(R.id.item_list_spinner)

    /**
     * spinner2 is assigned after the SpinnerViewHolder2 constructor, so it is set only once
     * construction ends.
     */
    override val spinner: MaterialSpinner get() = spinner2

    companion object {
        val CREATOR: (View) -> SpinnerViewHolder = ::SpinnerViewHolder
    }
}
