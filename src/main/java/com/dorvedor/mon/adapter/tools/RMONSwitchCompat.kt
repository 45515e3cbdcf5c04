package com.dorvedor.mon.adapter.tools

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat

/**
 * [SwitchCompat] override that can change its checked state without notifying its listener
 */
class RMONSwitchCompat(context: Context, attrs: AttributeSet) : SwitchCompat(context, attrs) {

    private var checkedChangeListener: CompoundButton.OnCheckedChangeListener? = null

    /**
     * Sets the switch on or off programmatically without triggering the onCheckedChangeListener
     * @param isChecked true (On) or false (Off)
     */
    fun setCheckedProgrammatically(isChecked: Boolean) {
        // Detaching the listener around setChecked stops the change from reaching it.
        super.setOnCheckedChangeListener(null)
        super.setChecked(isChecked)
        super.setOnCheckedChangeListener(checkedChangeListener)
    }

    override fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        // The latest listener set (or null) is remembered, and setCheckedProgrammatically restores it.
        checkedChangeListener = listener
        super.setOnCheckedChangeListener(listener)
    }
}
