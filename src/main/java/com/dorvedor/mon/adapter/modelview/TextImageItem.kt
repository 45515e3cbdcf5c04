/*
 * Binds a row with an image and a text label, which can be styled and made clickable. applyStyle
 * takes minimum height, text size in pixels, background colour and row margins from a
 * StyleResolver when one is present. onBindViewHolder sets or clears the click handler, then fills
 * the image and text through their resolvers. The secondary-image item calls this bind first and
 * builds on the same holder.
 */
package com.dorvedor.mon.adapter.modelview

import android.content.Context
import android.util.TypedValue
import android.view.ViewGroup
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.ImageResolver
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder
import com.dorvedor.mon.adapter.viewholder.TextItemViewHolder

open class TextImageItem(
    layoutType: LayoutType,
    protected val textResolver: TextResolver,
    val imageResolver: ImageResolver,
    styleResolver: StyleResolver? = null,
    protected val listener: ItemSelectListener? = null
) : BaseModelView(layoutType, styleResolver) {

    override fun applyStyle(context: Context, viewHolder: BaseViewHolder) {
        val itemViewHolder: TextItemViewHolder = viewHolder as TextItemViewHolder

        styleResolver?.minHeight?.let {
            // toInt() drops any fractional part, so a height of 48.7 becomes 48.
            itemViewHolder.layout.minimumHeight = it.toInt()
        }

        styleResolver?.labelTextSize?.let {
            // The size is applied as raw pixels, not scaled sp; for example, 14.6 becomes 14f
            // after toInt().
            itemViewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toInt().toFloat())
        }

        styleResolver?.labelBackgroundColor?.let {
            viewHolder.layout.setBackgroundColor(it.toInt())
        }

        styleResolver?.labelBackgroundColor?.let {
            viewHolder.layout.setBackgroundColor(it.toInt())
        }

        // The row's layout params must support margins or this cast throws; each side keeps its
        // current value when the resolver or that side is null.
        val lp = viewHolder.layout.layoutParams as ViewGroup.MarginLayoutParams

        lp.setMargins(
                styleResolver?.startMargin ?: lp.leftMargin,
                styleResolver?.topMargin ?: lp.topMargin,
                styleResolver?.endMargin ?: lp.rightMargin,
                styleResolver?.bottomMargin ?: lp.bottomMargin
        )
    }

    override fun onBindViewHolder(
        context: Context,
        viewHolder: BaseViewHolder,
        position: Int,
        adapter: ItemListAdapter?
    ) {
        val itemViewHolder: TextItemViewHolder = viewHolder as TextItemViewHolder

        // Clearing the handler when there is no listener stops a recycled row from firing the
        // previous item's listener.
        if (listener != null) {
            itemViewHolder.layout.setOnClickListener {
                listener.onItemSelect(position)
            }
        } else {
            itemViewHolder.layout.setOnClickListener(null)
        }

        imageResolver.resolve(itemViewHolder.imageView)
        // The text arrives through a callback, which writes it into the label whenever the
        // resolver invokes it.
        textResolver.resolve { text ->
            itemViewHolder.textView.text = text
        }
    }
}
