/*
 * Stateless singleton function object that wraps an inflated view in a new TextImageViewHolder.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View

internal object TextImageViewHolderCreator : (View) -> TextImageViewHolder {
    override fun invoke(view: View): TextImageViewHolder = TextImageViewHolder(view)
}
