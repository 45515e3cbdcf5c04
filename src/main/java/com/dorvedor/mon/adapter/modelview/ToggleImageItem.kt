/*
 * Shows an image with a status overlay whose visibility follows a boolean that is read again on
 * each bind. Binding wires an optional click listener and shows or hides the status view. It then
 * loads the main image by URL with Picasso, fitted and centred inside, and resolves the status
 * image separately. applyStyle sets margins on the main image only when the resolver gives a
 * positive value, and it expects a RelativeLayout parent.
 */
package com.dorvedor.mon.adapter.modelview

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.ImageResolver
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder
import com.dorvedor.mon.adapter.viewholder.ImageStatusViewHolder
import com.squareup.picasso.Picasso

class ToggleImageItem(
    layoutType: LayoutType,
    private val imageResolver: ImageResolver,
    private val imageStatusResolver: ImageResolver,
    private val isActive : ValueGetter<Boolean>,
    private val listener: ItemSelectListener?,
    styleResolver: StyleResolver?,
) : BaseModelView(layoutType, styleResolver) {

    override fun applyStyle(context: Context, viewHolder: BaseViewHolder) {
        val itemViewHolder: ImageStatusViewHolder = viewHolder as ImageStatusViewHolder
        val marginLeft: Int = styleResolver?.startMargin ?: 0
        val marginTop: Int = styleResolver?.topMargin ?: 0
        val marginRight: Int = styleResolver?.endMargin ?: 0
        val marginBottom: Int = styleResolver?.bottomMargin ?: 0

        // As in the selectable item, the margins are written only when at least one side is
        // positive; otherwise the layout's margins stay.
        if (marginLeft > 0 || marginTop > 0 || marginRight > 0 || marginBottom > 0) {
           // The main image's parent must be a RelativeLayout, otherwise this cast throws.
           val params = itemViewHolder.imageView.layoutParams as RelativeLayout.LayoutParams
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
        val itemViewHolder: ImageStatusViewHolder = viewHolder as ImageStatusViewHolder

        // The handler is set on every bind, so a recycled row never keeps an earlier item's click
        // action.
        itemViewHolder.layout.setOnClickListener {
            listener?.onItemSelect(position)
        }

        // isActive is read only at bind time, so a change shows once the row is rebound; INVISIBLE
        // keeps the status view's space in the layout, unlike GONE.
        itemViewHolder.statusImageView.visibility = if (isActive.value) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }

        imageResolver.resolve(itemViewHolder.imageView) { imageView, imageUrl ->
            val picture = Picasso.get().load(imageUrl)
            // Without a default drawable, no placeholder or error image is applied.
            val defaultImage = imageResolver.imageDrawableGetter?.invoke()
            if (defaultImage != null) {
                picture.placeholder(defaultImage)
                picture.error(defaultImage)
            }
            // centerInside after fit keeps the whole image visible, with its aspect ratio, inside
            // the view bounds.
            picture
                .fit()
                .centerInside()
                .into(imageView)
            true
        }

        // The status image is resolved without a loader callback, unlike the main image.
        imageStatusResolver.resolve(itemViewHolder.statusImageView)
    }
}
