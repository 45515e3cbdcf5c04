/*
 * Base list-row holder that caches the row's root item layout and exposes a factory that builds a
 * holder from an inflated view.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorvedor.mon.adapter.R

open class BaseViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    val layout: View = v.findViewById(R.id.item_list_layout)

    companion object {
        // @JvmField exposes CREATOR to Java as a static field on BaseViewHolder.
        @JvmField
        val CREATOR: (view: View) -> BaseViewHolder = BaseViewHolderCreator
    }
}
