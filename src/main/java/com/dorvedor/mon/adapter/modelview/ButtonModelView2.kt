/*
 * Binds a text row through the inherited TextItemModel binding and then attaches the supplied
 * click listener to the whole row layout.
 */
package com.dorvedor.mon.adapter.modelview

import android.content.Context
import android.view.View
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder

class ButtonModelView2(layoutType: LayoutType,
                       textResolver: TextResolver,
                       private val clickListener: View.OnClickListener,
                       isAppearanceUpdatable: Boolean,
                       styleResolver: StyleResolver?) :
        TextItemModel(layoutType, textResolver, isAppearanceUpdatable, styleResolver) {

    override fun onBindViewHolder(context: Context, viewHolder: BaseViewHolder, position: Int, adapter: ItemListAdapter?) {
        super.onBindViewHolder(context, viewHolder, position, adapter)

        // Passing null when disabled clears any listener left by an earlier bind of a reused view
        // holder, so a disabled row ignores taps.
        viewHolder.layout.setOnClickListener(if (isEnabled) clickListener else null)
    }
}
