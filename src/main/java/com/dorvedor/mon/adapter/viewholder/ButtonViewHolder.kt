/*
 * Row holder for a button with a small caption; it extends the base holder, so the shared item
 * layout is also looked up.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.dorvedor.mon.adapter.R

class ButtonViewHolder(view: View) : BaseViewHolder(view) {

    /**
     * The type is non-null, so construction throws if the row lacks this id.
     */
    val button: Button = view.findViewById(R.id.item_list_button)
    val smallText: TextView = view.findViewById(R.id.item_list_button_small_text)

    companion object {
        val CREATOR: (view: View) -> ButtonViewHolder = ButtonViewHolderCreator
    }
}
