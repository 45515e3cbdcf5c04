/*
 * Extends FieldViewHolder with a horizontal progress bar and its text label, both looked up in the
 * row once; CREATOR exposes the constructor as a function.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.dorvedor.mon.adapter.R

class HorizontalProgressViewHolder(view: View) : FieldViewHolder(view) {
    val progressBar: ProgressBar = view.findViewById(R.id.item_list_horizontal_progressBar)
    val progressText: TextView = view.findViewById(R.id.item_list_progress_text)

    companion object {
        val CREATOR: (View) -> HorizontalProgressViewHolder = ::HorizontalProgressViewHolder
    }
}
