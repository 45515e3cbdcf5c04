/*
 * Shows a label and a string value in a row whose whole layout opens a picker dialog when clicked.
 * Binding first lets the parent fill in the texts. Then, only if the model is enabled, it attaches
 * a listener that hands the position, the optional dialog and the current value to the selector
 * listener. Finally it sets the enabled state, the value alpha and the colors.
 */
package com.dorvedor.mon.adapter.modelview

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.dorvedor.mon.adapter.R
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.tools.setEnabledAlpha
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder
import com.dorvedor.mon.adapter.viewholder.ValueViewHolder

/**
 * Model used to display a String as Label+Value(=String) in a text field
 * allowing to choose value from a picker dialog.
 */
class PickerSelectorModelView(
    layoutType: LayoutType,
    textResolver: TextResolver,
    stringValueGetter: ValueGetter<String>,
    val pickerDialog: DialogInputListener? = null,
    val selectorClickListener: ItemClickListener,
    isAppearanceUpdatable: Boolean = false,
    styleResolver: StyleResolver? = null
) : ValueTextModel(layoutType, textResolver, stringValueGetter, isAppearanceUpdatable, styleResolver) {

    /**
     * Each color falls back to its resource color when there is no style resolver or it has no
     * color for that text.
     */
    private fun applyColors(context: Context, holder: ValueViewHolder) {
        val labelColor = styleResolver?.labelTextColor ?: ContextCompat.getColor(context, R.color.labelText)
        val valueColor = styleResolver?.valueTextColor ?: ContextCompat.getColor(context, R.color.valueText)

        holder.field.setTextColor(labelColor)
        holder.value.setTextColor(valueColor)
    }

    override fun onBindViewHolder(
        context: Context,
        viewHolder: BaseViewHolder,
        position: Int,
        itemListAdapter: ItemListAdapter?
    ) {
        super.onBindViewHolder(context, viewHolder, position, itemListAdapter)
        // The layout type must produce a ValueViewHolder, otherwise this cast throws.
        viewHolder as ValueViewHolder
        // The enabled state is read at bind time. A disabled model sets a null listener, which
        // also clears a listener left on a recycled view. The value is read at click time, so the
        // picker gets the latest value.
        val onClickListener = if (isEnabled) {
            View.OnClickListener {
                selectorClickListener.onItemClick(position, pickerDialog, stringValueGetter.value)
            }
        } else {
            null
        }
        viewHolder.layout.setOnClickListener(onClickListener)
        viewHolder.layout.isEnabled = isEnabled

        // The value is drawn as enabled when appearance is not updatable; otherwise it follows
        // isAppearanceEnabled.
        viewHolder.value.setEnabledAlpha(!isAppearanceUpdatable || isAppearanceEnabled)

        applyColors(context, viewHolder)
    }
}
