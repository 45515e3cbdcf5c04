/*
 * Extends TextItemModel with a second TextView for a value: the parent styles and binds the label,
 * then the value view gets its own colour and size, the string read from stringValueGetter, and
 * the label as its content description. The class also acts as a ValueUpdateListener and stores
 * each pushed value in a private field. The holder must be a ValueViewHolder that also passes the
 * parent's FieldViewHolder cast.
 */
package com.dorvedor.mon.adapter.modelview

import android.content.Context
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.R
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.modelview.BaseModelView.ValueGetter
import com.dorvedor.mon.adapter.modelview.BaseModelView.ValueUpdateListener
import com.dorvedor.mon.adapter.tools.setEnabledAlpha
import com.dorvedor.mon.adapter.viewholder.ValueViewHolder

/**
 * Value model class
 */
open class ValueTextModel(
        layoutType: LayoutType,
        textResolver: TextResolver,
        internal val stringValueGetter: ValueGetter<String>,
        isAppearanceUpdatable: Boolean = false,
        styleResolver: StyleResolver? = null
) : TextItemModel(layoutType, textResolver, isAppearanceUpdatable, styleResolver), ValueUpdateListener<String> {
    /**
     * Taken from the getter once, at construction; onUpdateValue replaces it.
     */
    private var value: String = stringValueGetter.value

    override fun applyStyle(context: Context, viewHolder: com.dorvedor.mon.adapter.viewholder.BaseViewHolder) {
        // Styles the label first, so the value view's settings are applied after the label's.
        super.applyStyle(context, viewHolder)

        (viewHolder as ValueViewHolder).value.apply {
            // The value colour falls back to defaultTextColor on its own, separately from the
            // label colour, and the size is in raw pixels, like the label.
            setTextColor(styleResolver?.valueTextColor ?: ContextCompat.getColor(context, R.color.defaultTextColor))
            styleResolver?.valueTextSize?.let { setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toInt().toFloat()) }
        }
    }

    override fun onUpdateValue(value: String) {
        this.value = value
    }

    override fun onBindViewHolder(context: Context, viewHolder: com.dorvedor.mon.adapter.viewholder.BaseViewHolder, position: Int, adapter: com.dorvedor.mon.adapter.ItemListAdapter?) {
        // Runs the whole label bind first, including Markdown or HTML, embedded images and links,
        // before the value view is filled.
        super.onBindViewHolder(context, viewHolder, position, adapter)
        (viewHolder as com.dorvedor.mon.adapter.viewholder.ValueViewHolder).let {
            // Reads the getter at every bind, so a rebind shows its current value.
            it.value.text = stringValueGetter.value
            // The value view's content description is set to the resolved label text, and only
            // when the resolver calls back.
            textResolver.resolve{ value ->
                it.value.contentDescription = value
            }
            // Uses the same condition as the label's alpha, so the label and value always switch
            // appearance together.
            it.value.setEnabledAlpha(!isAppearanceUpdatable || isAppearanceEnabled)
        }
    }
}
