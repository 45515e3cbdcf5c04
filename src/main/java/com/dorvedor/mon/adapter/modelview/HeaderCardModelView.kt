/*
 * Binds a header card onto a ShimmerCardViewHolder: an optional image, primary, secondary and
 * supporting text, two action buttons and a click listener for the whole card. The image goes
 * through imageResolver with a CoilImageLoader. That loader shows the holder's shimmer, enqueues a
 * Coil request, and lets the request listener hide the shimmer when the request succeeds or fails.
 * The subheader and each button are hidden whenever their text is null or empty.
 */
package com.dorvedor.mon.adapter.modelview

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import coil.Coil
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.size.Scale
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.R
import com.dorvedor.mon.adapter.model.ImageResolver
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder
import com.dorvedor.mon.adapter.viewholder.ShimmerCardViewHolder

/**
 * A chuck of data to be shown to the adapter's RecyclerView
 */
class HeaderCardModelView(
    layoutType: LayoutType,
    val imageResolver: ImageResolver?,
    val headerPrimaryText: String?,
    val headerSecondaryText: String?,
    val supportingText: String?,
    val action1ButtonText: String?,
    val action1ClickListener: View.OnClickListener? = null,
    val action2ButtonText: String?,
    val action2ClickListener: View.OnClickListener? = null,
    val cardViewLayoutClickListener: View.OnClickListener? = null,
    styleResolver: StyleResolver? = null
) : BaseModelView(layoutType, styleResolver) {

    override fun applyStyle(context: Context, viewHolder: BaseViewHolder) {
    }

    /**
     * Binds a [BaseViewHolder] and then handles the data related to itself.
     *
     * @param context The context used for binding
     * @param viewHolder The view Holder binded through the adapter
     */
    override fun onBindViewHolder(
        context: Context,
        viewHolder: BaseViewHolder,
        position: Int,
        itemListAdapter: ItemListAdapter?
    ) {
        val holder = viewHolder as ShimmerCardViewHolder

        // When imageResolver is null, nothing is set on mediaImageView and the shimmer is never
        // started.
        imageResolver?.resolve(holder.mediaImageView, CoilImageLoader(holder))
        holder.headerTextView.text = headerPrimaryText
        holder.subheaderTextView.text = headerSecondaryText
        // isVisible = false sets GONE, so both null and "" collapse the subheader.
        holder.subheaderTextView.isVisible = !headerSecondaryText.isNullOrEmpty()
        holder.supportingTextView.text = supportingText

        holder.action1Button.text = action1ButtonText
        // A null listener clears any listener left from an earlier bind of a reused holder.
        holder.action1Button.setOnClickListener(action1ClickListener)
        holder.action1Button.isVisible = !action1ButtonText.isNullOrEmpty()
        holder.action2Button.text = action2ButtonText
        holder.action2Button.setOnClickListener(action2ClickListener)
        holder.action2Button.isVisible = !action2ButtonText.isNullOrEmpty()
        holder.layout.setOnClickListener(cardViewLayoutClickListener)
    }

    /**
     * Implements the function type (ImageView, String) -> Boolean, so an instance can be passed
     * directly as the loader argument of ImageResolver.resolve.
     */
    class CoilImageLoader(private val holder: ShimmerCardViewHolder) :
        (ImageView, String) -> Boolean {
        override fun invoke(
            imageView: ImageView,
            path: String
        ): Boolean {
            // The shimmer starts before the request is queued. enqueue is asynchronous, so invoke
            // returns true before the image has loaded.
            holder.shimmerLayout.showShimmer(true)
            Coil.imageLoader(imageView.context).enqueue(
                ImageRequest.Builder(imageView.context)
                    .data(path)
                    .target(imageView)
                    .placeholder(R.drawable.placeholder_image)
                    .listener(ImageRequestListener(holder))
                    .scale(Scale.FIT)
                    .build()
            )
            return true
        }

        /**
         * Both outcomes hide the shimmer, so a failed load shows the request's outcome instead of
         * shimmering indefinitely.
         */
        class ImageRequestListener(private val holder: ShimmerCardViewHolder) :
            ImageRequest.Listener {
            override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                holder.shimmerLayout.hideShimmer()
            }

            override fun onError(request: ImageRequest, result: ErrorResult) {
                holder.shimmerLayout.hideShimmer()
            }
        }
    }
}
