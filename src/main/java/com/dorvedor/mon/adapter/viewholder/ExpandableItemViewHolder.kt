/*
 * Caches the views of an expandable list row: a motion layout root, a label, an expand icon, two
 * images and three label and value sub-rows. Each sub-row reuses the same field and value ids, so
 * its text views are looked up inside that sub-row's layout.
 */
package com.dorvedor.mon.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorvedor.mon.adapter.R

class ExpandableItemViewHolder(view: View) : BaseViewHolder(view) {
    companion object {
        val FACTORY = { view: View -> ExpandableItemViewHolder(view) }
    }

    val motionLayout: MotionLayout = view.findViewById(R.id.item_list_layout)
    val field: TextView = view.findViewById(R.id.item_list_field)
    val expandableIcon: ImageView = view.findViewById(R.id.item_list_expandable_icon)
    val image: ImageView = view.findViewById(R.id.item_list_image)
    val image2: ImageView = view.findViewById(R.id.item_list_image_2)

    val modelLayout: ConstraintLayout = view.findViewById(R.id.item_list_model_layout)
    /**
     * This searches within modelLayout rather than view, so the shared item_list_field id finds
     * this sub-row's text view. It needs modelLayout set first, which declaration order ensures.
     */
    val modelField: TextView = modelLayout.findViewById(R.id.item_list_field)
    val modelValue: TextView = modelLayout.findViewById(R.id.item_list_value)

    val serialNumberLayout: ConstraintLayout = view.findViewById(R.id.item_list_serial_number_layout)
    val serialNumberField: TextView = serialNumberLayout.findViewById(R.id.item_list_field)
    val serialNumberValue: TextView = serialNumberLayout.findViewById(R.id.item_list_value)

    val lastSyncedLayout: ConstraintLayout = view.findViewById(R.id.item_list_last_synced_layout)
    val lastSyncedField: TextView = lastSyncedLayout.findViewById(R.id.item_list_field)
    val lastSyncedValue: TextView = lastSyncedLayout.findViewById(R.id.item_list_value)
}
