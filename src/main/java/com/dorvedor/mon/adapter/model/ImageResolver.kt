package com.dorvedor.mon.adapter.model

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.dorvedor.mon.common.extensions.setImageFromAssets

/**
 * Image sources are tried in a fixed order: URL, asset, drawable, then resource id. Getters are
 * invoked only during resolve, not at construction.
 */
class ImageResolver(
    val imageUrlGetter: (() -> String?)? = null,
    val imageAssetGetter: (() -> String?)? = null,
    val imageDrawableGetter: (() -> Drawable?)? = null,
    @DrawableRes val imageResId: Int? = null,
) {

    /**
     * Update [view] with the image loaded by [imageLoader] from the URL given by [imageUrlGetter].
     *
     * Returns false if there is no loader or no non-empty URL, otherwise the loader's result.
     */
    private fun updateImageViewFromUrl(
        view: ImageView,
        imageLoader: ((ImageView, String) -> Boolean)?,
    ): Boolean =
        if (imageLoader == null) {
            // Without a loader the URL getter is never invoked.
            false
        } else {
            // An empty URL is treated like null and falls through to the next source.
            imageUrlGetter?.invoke()
                ?.takeIf { it.isNotEmpty() }?.let { url ->
                    imageLoader(view, url)
                } ?: false
        }

    /**
     * Update [imageView] with the image fetched from the [imageAssetGetter].
     */
    private fun updateImageViewWithAsset(imageView: ImageView): Boolean =
        imageAssetGetter?.invoke()?.takeIf { it.isNotEmpty() }?.let { imagePath ->
            imageView.setImageFromAssets(imagePath)
        } ?: false

    /**
     * Update [imageView] with the drawable fetched from the [imageDrawableGetter].
     */
    private fun updateImageViewWithDrawable(imageView: ImageView): Boolean {
        val drawable = imageDrawableGetter?.invoke() ?: return false

        // A failure here is swallowed so that resolution can still fall back to imageResId.
        try {
            imageView.setImageDrawable(drawable)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }

    /**
     * If every source fails and imageResId is null, the view keeps whatever image it already had.
     */
    fun resolve(
        imageView: ImageView,
        imageLoader: ((ImageView, String) -> Boolean)? = null,     // Return true on success, false if failed
    ) {
        // 1. Try from the URL if specified
        if (updateImageViewFromUrl(imageView, imageLoader)) return

        // 2. Try from asset if specified
        if (updateImageViewWithAsset(imageView)) return

        // 3. Try from drawable if specified
        if (updateImageViewWithDrawable(imageView)) return

        // 4. Set predefined ImageView resource
        imageResId?.let { resId ->
            imageView.setImageResource(resId)
        }
    }
}
