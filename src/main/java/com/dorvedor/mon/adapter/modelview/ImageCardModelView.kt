package com.dorvedor.mon.adapter.modelview

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import coil.imageLoader
import coil.request.ImageRequest
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.ImageResolver
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.tools.setEnabledAlpha
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder
import com.dorvedor.mon.adapter.viewholder.TextImageViewHolder

/**
 * Rendered as TextImageViewHolder.
 * [layoutType] type of resource for the layout
 * [imageResolver] Resolver that provides the image url and the placeholder image resource id.
 * [titleTextResolver] Resolver that provides the title text of the card
 * [descriptionTextResolver] Resolver that provides the text string for the subtext of the card
 * [footerTextResolver] Resolver that provides the text string used for the footer of the card
 * [itemTransitionListener] Listener that is triggered in the event there is an item selection for the transition animation.
 * a view is used to locate the position of the view holder (ie. image view)
 * [listener] Listener that is triggered in the event there is an item selection
 * [descriptionMaxLines] the number of lines max that can be shown for this card item
 * [styleResolver] An object that styles the view holder
 */
class ImageCardModelView(layoutType: LayoutType,
                         private val titleTextResolver: TextResolver,
                         private val descriptionTextResolver: TextResolver,
                         private val footerTextResolver: TextResolver,
                         val imageResolver: ImageResolver,
                         private val itemTransitionListener: ItemSelectWithViewListener? = null,
                         private val listener: ItemSelectListener? = null,
                         private val descriptionMaxLines: Int? = null,
                         isAppearanceUpdatable: Boolean = false,
                         styleResolver: StyleResolver? = null): BaseModelView(layoutType = layoutType, isAppearanceUpdatable = isAppearanceUpdatable, styleResolver = styleResolver) {
    override fun applyStyle(context: Context, viewHolder: BaseViewHolder) {

    }

    override fun onBindViewHolder(context: Context, viewHolder: BaseViewHolder, position: Int, adapter: ItemListAdapter?) {
        // The as? cast yields null for any other holder type, so a mismatched holder is left
        // unbound instead of throwing.
        val holder = viewHolder as? TextImageViewHolder
        // The listener captures this bind's position, and every bind replaces it, so a clicked
        // card reports where it was last bound.
        holder?.layout?.setOnClickListener { v -> handleItemClick(position, holder, v) }
        holder?.let {
            // The title is dimmed only when the appearance is updatable and currently disabled;
            // non-updatable cards always keep full alpha.
            it.primaryText?.setEnabledAlpha(!isAppearanceUpdatable || isAppearanceEnabled)
            val textView: TextView? = it.primaryText
            textView?.text = titleTextResolver.resolve()
            val footerText: TextView? = it.tertiaryText
            footerText?.text = footerTextResolver.resolve()
            val descriptionTextView: TextView? = it.secondaryText
            descriptionTextView?.text = descriptionTextResolver.resolve()
            // Both branches set maxLines and ellipsize so a limit from an earlier bind of the same
            // view never carries over to a card without one.
            if (descriptionMaxLines != null) {
                descriptionTextView?.maxLines = descriptionMaxLines
                descriptionTextView?.ellipsize = TextUtils.TruncateAt.END
            } else {
                descriptionTextView?.maxLines = Int.MAX_VALUE
                descriptionTextView?.ellipsize = null
            }
            // Coil's shared imageLoader loads the resolved url into the holder's image view; the
            // lambda returns true once the request is queued.
            it.icon?.let { icon -> imageResolver.resolve(icon) { view: ImageView, url: String ->
                val loader = view.context.imageLoader
                val request = ImageRequest.Builder(view.context)
                        .data(url)
                        .target(view)
                // Placeholder and error share one resource, so a failed load looks the same as one
                // still loading; with a null imageResId neither is set.
                imageResolver.imageResId?.let { resId ->
                    request.placeholder(resId)
                    request.error(resId)
                }
                // enqueue is asynchronous and the result is written straight into the target view.
                loader.enqueue(request.build())
                true
            } }
        }
    }

    /**
     * The transition listener runs first and gets the image view for the animation; both listeners
     * may fire on one click.
     */
    private fun handleItemClick(position: Int, holder: TextImageViewHolder, view: View) {
        itemTransitionListener?.onItemSelect(position, holder.icon)
        listener?.onItemSelect(position)
    }
}
