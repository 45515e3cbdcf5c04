/*
 * Caches a title, header, subheader, secondary and description text plus a compliance progress bar
 * for one row. The fields are var, so they can be reassigned after construction, and several ids
 * match TextViewHolder's.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.dorvedor.mon.adapter.R

class ProgressTextViewHolder(view: View) : BaseViewHolder(view) {
    var titleView: TextView = view.findViewById(R.id.textViewTitle)
    var headerView: TextView = view.findViewById(R.id.textViewHeader)
    var subHeaderView: TextView = view.findViewById(R.id.textViewSubHeader)
    var secondaryView: TextView = view.findViewById(R.id.textViewSecondary)
    var descView: TextView = view.findViewById(R.id.textViewDesc)
    var progressBar: ProgressBar = view.findViewById(R.id.progressBarCompliance)

    companion object {
        val CREATOR: (View) -> ProgressTextViewHolder = ::ProgressTextViewHolder
    }
}
