/*
 * Shows text from a TextResolver in the field of an expandable view holder, with null shown as
 * empty text. Styling only changes the text size, and only when the style resolver supplies a
 * button text size.
 */
package com.dorvedor.mon.adapter.modelview

import android.content.Context
import android.util.TypedValue
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder
import com.dorvedor.mon.adapter.viewholder.ExpandableViewHolder

open class TextModelView(layoutType: LayoutType, val textResolver: TextResolver, isAppearanceUpdatable: Boolean, styleResolver: StyleResolver?) : BaseModelView(layoutType, styleResolver, isAppearanceUpdatable) {

    override fun applyStyle(context: Context, viewHolder: BaseViewHolder) {
        viewHolder as ExpandableViewHolder
        styleResolver?.buttonTextSize?.let {
            // The size is in pixels, and the fraction is dropped, for example 14.7 becomes 14.0
            // px.
            viewHolder.field.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toInt().toFloat())
        }
    }

    override fun onBindViewHolder(context: Context, viewHolder: BaseViewHolder, position: Int, itemListAdapter: ItemListAdapter?) {
        // The layout type must produce an ExpandableViewHolder, otherwise this cast throws.
        viewHolder as ExpandableViewHolder
        textResolver.resolve {
            viewHolder.field.text = it ?: ""
        }
    }
}
