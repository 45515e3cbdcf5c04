/*
 * Lets code change the checked state without notifying the listener. setCheckedProgrammatically
 * detaches the listener, sets the state, and reattaches the listener saved by the last
 * setOnCheckedChangeListener call.
 */
package com.dorvedor.mon.presentation.ui.view.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton

import androidx.appcompat.widget.SwitchCompat

class RMONSwitchCompat(context: Context, attrs: AttributeSet?) :
    SwitchCompat(context, attrs) {

    private var savedCheckedChangeListener: CompoundButton.OnCheckedChangeListener? = null

    fun setCheckedProgrammatically(checked: Boolean) {
        // The super calls leave the saved listener untouched while it is detached, so it can be
        // restored.
        super.setOnCheckedChangeListener(null)
        super.setChecked(checked)
        super.setOnCheckedChangeListener(savedCheckedChangeListener)
    }

    override fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        // The latest listener (or null) is saved, and setCheckedProgrammatically restores it.
        savedCheckedChangeListener = listener
        super.setOnCheckedChangeListener(listener)
    }
}
