/*
 * Holds one spinner found by id; the class and spinner are both open, so subclasses can extend or
 * override them.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View
import android.widget.Spinner
import com.dorvedor.mon.adapter.R

open class SpinnerViewHolder2(view: View) : BaseViewHolder(view) {
    companion object {
        val FACTORY = { view: View -> SpinnerViewHolder2(view) }
    }
    open val spinner: Spinner = view.findViewById(R.id.item_list_spinner)
}
