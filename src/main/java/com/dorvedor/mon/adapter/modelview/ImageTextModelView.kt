package com.dorvedor.mon.adapter.modelview

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import coil.Coil
import coil.request.ImageRequest
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.ImageResolver
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.tools.setEnabledAlpha
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder
import com.dorvedor.mon.adapter.viewholder.ImageTextViewHolder

/**
 * Helper abstracting a base layout builder for models using ViewHolder of type
 * [com.dorvedor.mon.adapter.viewholder.ImageTextViewHolder]
 *
 * @property layoutType type of layout
 * @property textOneResolver the resolver providing the string to apply for the first text view
 * @property textTwoResolver the resolver providing the string to apply for the second text view
 * @property imageResolver the resolver returning the resource id of the image (or url of the image)
 * @property clickListener the button click listener, will show a right arrow if not null, else hidden
 * @property isAppearanceUpdatable specifies if the model view can be disabled, used by many element
 * @property styleResolver specifies the style of the model view to apply if not using default style
 *
 * @constructor for
 * [ImageTextModelView]
 */

internal class ImageTextModelView(
    layoutType: LayoutType,
    private val textOneResolver: TextResolver,
    private val textTwoResolver: TextResolver,
    val imageResolver: ImageResolver,
    private val clickListener: View.OnClickListener? = null,
    isAppearanceUpdatable: Boolean = false,
    styleResolver: StyleResolver? = null
) : BaseModelView(layoutType, styleResolver, isAppearanceUpdatable) {

    companion object {
        private fun onRootClick(imageTextModel: ImageTextModelView, v: View) {
            imageTextModel.clickListener?.onClick(v)
        }
    }

    override fun applyStyle(context: Context, viewHolder: BaseViewHolder) {
    }

    override fun onBindViewHolder(context: Context, viewHolder: BaseViewHolder, position: Int, adapter: ItemListAdapter?) {
        // Throws ClassCastException if the holder is not an ImageTextViewHolder.
        val tvh = viewHolder as ImageTextViewHolder

        textOneResolver.resolve {
            tvh.textOneView.text = it
        }

        textTwoResolver.resolve {
            tvh.textTwoView.text = it
        }

        // Loads remote images through Coil asynchronously; the request is queued and may finish
        // after this bind returns.
        val imgLoadingFun = { view: ImageView, url: String ->
            val coil = Coil.imageLoader(view.context)
            val request = ImageRequest.Builder(view.context)
                .data(url)
                .target(view)
                .apply {
                    // the image resource, if any, is shown while loading and on failure
                    val imgResId = imageResolver.imageResId
                    if (imgResId != null) {
                        placeholder(imgResId.toInt())
                        error(imgResId.toInt())
                    }
                }
                .build()
            coil.enqueue(request)
            true
        }

        imageResolver.resolve(tvh.imageView, imgLoadingFun)

        // the arrow is hidden only if no listener is set
        if (clickListener == null) {
            tvh.chevronImageView.visibility = View.GONE
            // With no listener, the ripple foreground and clickability are removed so the row
            // gives no touch feedback.
            tvh.layout.foreground = null
            tvh.layout.isClickable = false
        } else {
            tvh.chevronImageView.visibility = View.VISIBLE
            val outValue = TypedValue()
            // resolveRefs is true, so outValue.resourceId holds the drawable of the theme's
            // selectableItemBackground.
            context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)

            val background = ContextCompat.getDrawable(context, outValue.resourceId)
            tvh.layout.foreground = background
            tvh.layout.isClickable = true
        }

        tvh.layout.isEnabled = isEnabled
        // The listener is set on every bind. onRootClick does nothing when no clickListener is
        // given.
        tvh.layout.setOnClickListener { v: View ->
            onRootClick(this, v)
        }
        // Full alpha when the appearance is not updatable; otherwise it follows
        // isAppearanceEnabled.
        setEnabledAlpha(viewHolder.layout, !isAppearanceUpdatable || isAppearanceEnabled)
    }
}
