/*
 * Stateless singleton function object that wraps an inflated view in a new CheckboxViewHolder.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View

internal object CheckboxViewHolderCreator : (View) -> CheckboxViewHolder {
    override fun invoke(view: View): CheckboxViewHolder = CheckboxViewHolder(view)
}
