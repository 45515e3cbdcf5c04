/*
 * Stateless singleton function object that builds a BaseViewHolder from an inflated row view.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View

internal object BaseViewHolderCreator : (View) -> BaseViewHolder {
    override fun invoke(view: View): BaseViewHolder = BaseViewHolder(view)
}
