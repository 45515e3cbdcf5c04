/*
 * Caches title, header, secondary and footer text views for one row; the first three ids match
 * ProgressTextViewHolder, and the var fields can be reassigned later.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View
import android.widget.TextView
import com.dorvedor.mon.adapter.R

class TextViewHolder(view: View) : BaseViewHolder(view) {
    var titleView: TextView = view.findViewById(R.id.textViewTitle)
    var headerView: TextView = view.findViewById(R.id.textViewHeader)
    var secondaryView: TextView = view.findViewById(R.id.textViewSecondary)
    var footerView: TextView = view.findViewById(R.id.textViewFooter)

    companion object {
        val CREATOR: (View) -> TextViewHolder = ::TextViewHolder
    }
}
