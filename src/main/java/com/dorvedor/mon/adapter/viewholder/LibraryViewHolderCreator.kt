/*
 * Stateless singleton function object that wraps an inflated view in a new LibraryViewHolder.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View

internal object LibraryViewHolderCreator : (View) -> LibraryViewHolder {
    override fun invoke(view: View): LibraryViewHolder = LibraryViewHolder(view)
}
