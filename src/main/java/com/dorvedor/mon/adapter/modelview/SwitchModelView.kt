/*
 * Binds a labelled switch row in which the switch itself ignores taps and the whole row handles
 * them. A tap flips the shown value at once when appearance is enabled, disables the row and
 * reports the new value through the update listener. pendingOverride keeps that flipped value
 * across rebinds until isEnabled is set back to true.
 */
package com.dorvedor.mon.adapter.modelview

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.StringRes
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.tools.RMONSwitchCompat
import com.dorvedor.mon.adapter.tools.setEnabledAlpha
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder
import com.dorvedor.mon.adapter.viewholder.SwitchViewHolder

class SwitchModelView(layoutType: LayoutType,
                      textResolver: TextResolver,
                      @StringRes private val descriptionId: Int? = null,
                      private val booleanValueGetter: ValueGetter<Boolean>,
                      private val updateBooleanValueListener: ValueUpdateListener<Boolean>,
                      isAppearanceUpdatable: Boolean = false,
                      styleResolver: StyleResolver? = null) :
        TextItemModel(layoutType, textResolver, isAppearanceUpdatable, styleResolver) {

    /**
     * The switch from the latest bind, so the click handler can flip it without waiting for a
     * rebind.
     */
    private var switchView: RMONSwitchCompat? = null
    /**
     * Read once at construction; after that only the click handler changes it.
     */
    private var checkedValue = booleanValueGetter.value
    private var enabled = true
    // While set, the switch shows checkedValue instead of the getter's value until the item is enabled again
    private var pendingOverride = false

    /**
     * Re-enabling drops the flipped value, so the next bind shows the getter's value again.
     */
    override var isEnabled: Boolean
        get() = enabled
        set(enabled) {
            this.enabled = enabled
            if (enabled) {
                pendingOverride = false
            }
        }

    private fun onSwitchClicked(v: View) {
        if (!isEnabled) {
            return
        }

        // When appearance is disabled, no override is kept.
        pendingOverride = isAppearanceEnabled

        if (isAppearanceEnabled) {
            // Flips from the getter's current value rather than the shown one; for example, a
            // getter value of true gives checkedValue false.
            checkedValue = !booleanValueGetter.value

            switchView?.setCheckedProgrammatically(checkedValue)
        }
        // Blocks further taps until isEnabled is set to true again.
        isEnabled = false

        // Sends false whenever appearance is disabled, otherwise the flipped value.
        updateBooleanValueListener.onUpdateValue(isAppearanceEnabled && checkedValue)
    }

    override fun onBindViewHolder(context: Context, viewHolder: BaseViewHolder, position: Int, adapter: ItemListAdapter?) {
        super.onBindViewHolder(context, viewHolder, position, adapter)

        val holder = viewHolder as SwitchViewHolder

        // Without a description the label is centred vertically. The rule is removed otherwise
        // because a reused holder may still carry it.
        holder.description.visibility = if (descriptionId == null) View.GONE else View.VISIBLE
        val labelParams = holder.field.layoutParams as RelativeLayout.LayoutParams
        if (descriptionId == null) {
            labelParams.addRule(RelativeLayout.CENTER_VERTICAL)
        } else {
            labelParams.removeRule(RelativeLayout.CENTER_VERTICAL)
            holder.description.setText(descriptionId)
        }
        // Reassigning the params makes the view apply the changed rule.
        holder.field.layoutParams = labelParams

        this@SwitchModelView.switchView = holder.switchControl
        textResolver.resolve {
            holder.field.text = it
            holder.switchControl.contentDescription = it
        }

        val listener = View.OnClickListener { v -> onSwitchClicked(v) }
        viewHolder.layout.setOnClickListener(listener)

        switchView?.isEnabled = isEnabled
        // All toggling goes through the row listener and onSwitchClicked.
        switchView?.isClickable = false
        // Rows whose appearance is not updatable always render at full alpha; updatable rows dim
        // when appearance is disabled.
        holder.field.setEnabledAlpha(!isAppearanceUpdatable || isAppearanceEnabled)
        switchView?.setEnabledAlpha(!isAppearanceUpdatable || isAppearanceEnabled)
        // While an override is pending, the flipped value wins over the getter, so a rebind before
        // the update lands does not flip the switch back.
        switchView?.setCheckedProgrammatically(if (pendingOverride) checkedValue else booleanValueGetter.value)
    }
}
