/*
 * Holder for a library-entry row: a relative layout that wraps a title and a description text.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorvedor.mon.adapter.R

class LibraryViewHolder(view: View) : BaseViewHolder(view) {

    val libraryLayout: RelativeLayout = view.findViewById(R.id.item_list_coaching_library_layout)
    /**
     * The title and description are searched inside libraryLayout rather than the whole row, so
     * both ids must sit within that layout.
     */
    val titleText: TextView = libraryLayout.findViewById(R.id.item_list_field)
    val descriptionText: TextView = libraryLayout.findViewById(R.id.item_list_coaching_library_description)

    companion object {
        val CREATOR: (view: View) -> LibraryViewHolder = LibraryViewHolderCreator
    }
}
