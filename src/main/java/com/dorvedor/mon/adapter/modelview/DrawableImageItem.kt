/*
 * Extends the text-and-image row with a second image. Binding first runs the parent's text, image
 * and click setup, then fills the secondary image view from the resolver and a fixed drawable
 * resource.
 */
package com.dorvedor.mon.adapter.modelview

import android.content.Context
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.ImageResolver
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder
import com.dorvedor.mon.adapter.viewholder.SecondaryImageViewHolder

class DrawableImageItem(
    layoutType: LayoutType,
    textResolver: TextResolver,
    imageResolver: ImageResolver,
    private val drawableId: Int,
    styleResolver: StyleResolver?,
    listener: ItemSelectListener?,
) : TextImageItem(layoutType, textResolver, imageResolver, styleResolver, listener) {

    override fun onBindViewHolder(
        context: Context,
        viewHolder: BaseViewHolder,
        position: Int,
        adapter: ItemListAdapter?
    ) {
        super.onBindViewHolder(context, viewHolder, position, adapter)
        // This cast throws ClassCastException unless the layout type produces a
        // SecondaryImageViewHolder; the parent has already cast the same holder to
        // TextItemViewHolder, so it must pass both casts.
        val itemViewHolder: SecondaryImageViewHolder = viewHolder as SecondaryImageViewHolder

        imageResolver.resolve(itemViewHolder.secondaryImage)
        // This runs after resolve, so drawableId is the resource left on the view once both calls
        // return.
        itemViewHolder.secondaryImage.setImageResource(drawableId)
    }
}
