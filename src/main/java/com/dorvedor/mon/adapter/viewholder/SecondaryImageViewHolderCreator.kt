/*
 * Stateless singleton function object that turns an inflated row view into a new
 * SecondaryImageViewHolder.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View

internal object SecondaryImageViewHolderCreator : (View) -> SecondaryImageViewHolder {
    override fun invoke(view: View): SecondaryImageViewHolder = SecondaryImageViewHolder(view)
}
