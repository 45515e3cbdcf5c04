/*
 * Stateless singleton function object that wraps an inflated view in a new ExpandableViewHolder.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View

internal object ExpandableViewHolderCreator : (View) -> ExpandableViewHolder {
    override fun invoke(view: View): ExpandableViewHolder = ExpandableViewHolder(view)
}
