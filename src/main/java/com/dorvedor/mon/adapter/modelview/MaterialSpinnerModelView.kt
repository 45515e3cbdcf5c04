/*
 * Specialises SpinnerModelView2 for a MaterialSpinner. It builds the adapter from the inherited
 * values with the spinner_item layout and colours the label, underline and arrow from the style
 * resolver. When the resolver supplies no colour, grey defaults are used. On each bind it applies
 * the hint, the enabled state and the enabled alpha. Both applyStyle and bindItem cast the
 * inherited spinner to MaterialSpinner.
 */
package com.dorvedor.mon.adapter.modelview

import android.content.Context
import androidx.core.content.ContextCompat
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.R
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.tools.MaterialSpinner
import com.dorvedor.mon.adapter.tools.setEnabledAlpha
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder
import com.dorvedor.mon.adapter.viewholder.SpinnerViewHolder2

/**
 * A material spinner view model to instanciate in the item list adapter
 * @see SpinnerModelView2
 * @constructor For a spinner model view item
 */
internal class MaterialSpinnerModelView constructor(
    layoutType: LayoutType,
    private val hintTextResolver: TextResolver,
    stringValues: Array<String>,
    integerValueGetter: BaseModelView.ValueGetter<Int>,
    listener: BaseModelView.ValueUpdateListener<Int>,
    isAppearanceUpdatable: Boolean,
    styleResolver: StyleResolver?
): SpinnerModelView2(layoutType, stringValues, integerValueGetter, listener, isAppearanceUpdatable, styleResolver) {

    /**
     * Wraps the spinner so that applyHint can be passed to the text resolver as a method
     * reference. A null text keeps the spinner's current hint.
     */
    private class HintTextCallback(private val materialSpinner: MaterialSpinner) {
        fun applyHint(text: String?) {
            text?.also {
                materialSpinner.hint = it
            }
        }
    }

    /**
     * toMutableList copies the values array into a new list for the adapter.
     */
    override fun createAdapter(context: Context): SpinnerAdapter =
        SpinnerAdapter(context, R.layout.spinner_item, values.toMutableList())

    override fun applyStyle(context: Context, viewHolder: BaseViewHolder) {
        // A null resolver or a null colour falls back to the default resource colour. The
        // underline colour is used for both the base line and the arrow.
        val labelColorId: Int = styleResolver?.labelTextColor ?: ContextCompat.getColor(context, R.color.colorGreyDark)
        val underLineColor: Int = styleResolver?.underLineColor ?: ContextCompat.getColor(context, R.color.colorGrey)

        // spinner must be a MaterialSpinner here, or the cast throws.
        val materialSpinner: MaterialSpinner = spinner as MaterialSpinner

        materialSpinner.apply {
            setFloatingLabelColor(labelColorId)
            setBaseColor(underLineColor)
            setArrowColor(underLineColor)
        }
    }

    override fun bindItem(context: Context, viewHolder: SpinnerViewHolder2, position: Int) {
        val materialSpinner: MaterialSpinner = spinner as MaterialSpinner
        hintTextResolver.resolve(HintTextCallback(materialSpinner)::applyHint)
        materialSpinner.isEnabled = isEnabled
        // The enabled appearance is used when the view is not appearance-updatable, or when its
        // appearance is enabled. For example, isAppearanceUpdatable true with isAppearanceEnabled
        // false passes false.
        setEnabledAlpha(materialSpinner, !isAppearanceUpdatable || isAppearanceEnabled)
    }
}
