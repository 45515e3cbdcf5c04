/*
 * Stateless singleton function object that wraps an inflated view in a new EditTextViewHolder.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View

internal object EditTextViewHolderCreator : (View) -> EditTextViewHolder {
    override fun invoke(view: View): EditTextViewHolder = EditTextViewHolder(view)
}
