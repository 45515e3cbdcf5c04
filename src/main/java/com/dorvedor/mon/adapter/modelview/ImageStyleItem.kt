/*
 * Binds a single image row whose layout is styled from an optional StyleResolver and whose enabled
 * state and alpha are refreshed on every bind. applyStyle adjusts the image view's LinearLayout
 * gravity and margins. onBindViewHolder loads the image through imageResolver and sets the enabled
 * state. The two share only the view holder, which must be an ImageViewHolder.
 */
package com.dorvedor.mon.adapter.modelview

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.ImageResolver
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.tools.setEnabledAlpha
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder
import com.dorvedor.mon.adapter.viewholder.ImageViewHolder

class ImageStyleItem(
    layoutType: LayoutType,
    var imageResolver: ImageResolver,
    isAppearanceUpdatable : Boolean,
    styleResolver: StyleResolver?,
) : BaseModelView(layoutType, styleResolver, isAppearanceUpdatable) {

    override fun applyStyle(context: Context, viewHolder: BaseViewHolder) {
        val itemViewHolder: ImageViewHolder = viewHolder as ImageViewHolder
        // With no resolver or no gravity value, the image is centred horizontally.
        val labelGravity: Int = styleResolver?.labelGravity ?: Gravity.CENTER_HORIZONTAL
        // The image view's parent must be a LinearLayout, otherwise this cast throws.
        val params = itemViewHolder.imageView.layoutParams as LinearLayout.LayoutParams

        params.gravity = labelGravity

        // Each side falls back to the margin already on the params, so a null resolver or a null
        // side keeps the layout's value; for example, topMargin 8 with a null resolver stays 8.
        val marginLeft: Int = styleResolver?.startMargin ?: params.leftMargin
        val marginTop: Int = styleResolver?.topMargin ?: params.topMargin
        val marginRight: Int = styleResolver?.endMargin ?: params.rightMargin
        val marginBottom: Int = styleResolver?.bottomMargin ?: params.bottomMargin

        params.setMargins(marginLeft, marginTop, marginRight, marginBottom)

        // Reassigning the params makes the view pick up the changed gravity and margins.
        itemViewHolder.imageView.layoutParams = params
    }

    override fun onBindViewHolder(context: Context,
                                  viewHolder: BaseViewHolder,
                                  position: Int,
                                  adapter: ItemListAdapter?) {

        val itemViewHolder: ImageViewHolder = viewHolder as ImageViewHolder

        imageResolver.resolve(itemViewHolder.imageView)

        itemViewHolder.layout.isEnabled = isEnabled

        // Alpha follows isAppearanceEnabled only when the item was built with
        // isAppearanceUpdatable true; otherwise true is always passed.
        itemViewHolder.layout.setEnabledAlpha(!isAppearanceUpdatable || isAppearanceEnabled)
    }
}
