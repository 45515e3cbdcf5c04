/*
 * Stateless singleton function object that wraps an inflated view in a new DividerViewHolder.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View

internal object DividerViewHolderCreator : (View) -> DividerViewHolder {
    override fun invoke(view: View): DividerViewHolder = DividerViewHolder(view)
}
