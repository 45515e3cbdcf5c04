/*
 * Stateless singleton function object that maps an inflated view to a new CardViewHolder.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View

internal object CardViewHolderCreator : (View) -> CardViewHolder {
    override fun invoke(view: View): CardViewHolder = CardViewHolder(view)
}
