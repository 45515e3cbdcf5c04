/*
 * Stateless singleton function object that wraps an inflated view in a new ButtonViewHolder.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View

internal object ButtonViewHolderCreator : (View) -> ButtonViewHolder {
    override fun invoke(view: View): ButtonViewHolder = ButtonViewHolder(view)
}
