/*
 * Stateless singleton function object that turns an inflated row view into a new
 * ExpandableImageViewHolder.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View

internal object ExpandableImageViewHolderCreator : (View) -> ExpandableImageViewHolder {
    override fun invoke(view: View): ExpandableImageViewHolder = ExpandableImageViewHolder(view)
}
