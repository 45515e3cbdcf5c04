/*
 * Shows a tappable image that reports its adapter position to an optional listener and loads its
 * picture from a URL with Picasso. applyStyle changes margins only when the resolver gives a
 * positive one. onBindViewHolder wires the click and hands imageResolver a loader callback, which
 * uses the resolver's default drawable as both placeholder and error image.
 */
package com.dorvedor.mon.adapter.modelview

import android.content.Context
import android.widget.LinearLayout
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.ImageResolver
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder
import com.dorvedor.mon.adapter.viewholder.ImageViewHolder
import com.squareup.picasso.Picasso

open class SelectableImageItem(
    layoutType: LayoutType,
    val imageResolver: ImageResolver,
    var selected: Boolean,
    protected val listener: BaseModelView.ItemSelectListener?,
    styleResolver: StyleResolver?,
) : BaseModelView(layoutType, styleResolver, false) {

    override fun applyStyle(context: Context, viewHolder: BaseViewHolder) {
        val itemViewHolder: ImageViewHolder = viewHolder as ImageViewHolder
        val marginLeft: Int = styleResolver?.startMargin ?: 0
        val marginTop: Int = styleResolver?.topMargin ?: 0
        val marginRight: Int = styleResolver?.endMargin ?: 0
        val marginBottom: Int = styleResolver?.bottomMargin ?: 0

        // Margins are written only if at least one side is positive, so all zeros or a null
        // resolver keep the layout's own margins. For example, start 0 and top 4 sets all four
        // sides, with top at 4 and the rest at 0.
        if (marginLeft > 0 || marginTop > 0 || marginRight > 0 || marginBottom > 0) {
            val params = itemViewHolder.imageView.layoutParams as LinearLayout.LayoutParams
            params.setMargins(marginLeft, marginTop, marginRight, marginBottom)
            itemViewHolder.imageView.layoutParams = params
        }
    }

    override fun onBindViewHolder(
        context: Context,
        viewHolder: BaseViewHolder,
        position: Int,
        adapter: ItemListAdapter?
    ) {
        val itemViewHolder: ImageViewHolder = viewHolder as ImageViewHolder

        // The click handler is set on every bind, even with a null listener, so a recycled row
        // runs this item's handler; position is captured as it was at bind time.
        itemViewHolder.layout.setOnClickListener {
            listener?.onItemSelect(position)
        }

        imageResolver.resolve(itemViewHolder.imageView) { imageView, imageUrl ->
            val picture = Picasso.get().load(imageUrl)
            // The default drawable is fetched at load time; with no getter or a null result,
            // neither a placeholder nor an error image is set.
            val defaultImage = imageResolver.imageDrawableGetter?.invoke()
            if (defaultImage != null) {
                picture.placeholder(defaultImage)
                picture.error(defaultImage)
            }
            // fit() scales the request to the image view's measured size and delays the load until
            // the view has been laid out.
            picture
                .fit()
                .into(itemViewHolder.imageView)
            true
        }
    }
}
