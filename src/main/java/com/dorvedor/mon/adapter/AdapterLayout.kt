/*
 * Describes one list row kind; ItemListAdapter uses it to inflate rows and create their view
 * holders.
 */
package com.dorvedor.mon.adapter

import android.view.View
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder

/**
 * Adapter layout.
 */
interface AdapterLayout {
    /**
     * This also serves as the view type, and ItemListAdapter uses the first layout that matches
     * it.
     */
    val layoutResource: Int
    fun getItemListViewHolder(view: View): BaseViewHolder
}
