/*
 * Shows a placeholder and a visible progress bar while Picasso loads an image, then puts the
 * bitmap or the error drawable into the image view and hides the bar. If no result has arrived 4
 * seconds after onPrepareLoad, the companion treats the load as failed and shows the mask_fullface
 * drawable. A bitmap that arrives later still replaces it.
 */
package com.dorvedor.mon.presentation.ui.view.widget

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView

import androidx.appcompat.content.res.AppCompatResources

import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.myair.canada.R
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import java.lang.ref.WeakReference

class PicassoProgressTarget(imageView: ImageView, progressBar: android.widget.ProgressBar) : Target {

    /**
     * Weak references let the views be collected while a load is pending, and each callback skips
     * a view that is gone.
     */
    private val imageViewRef = WeakReference(imageView);
    private val progressBarRef = WeakReference(progressBar);

    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
        loading = false
        imageViewRef.get()?.setImageDrawable(errorDrawable)
        progressBarRef.get()?.visibility = View.GONE
    }

    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
        loading = false
        imageViewRef.get()?.setImageBitmap(bitmap)
        progressBarRef.get()?.visibility = View.GONE
    }

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        loading = true
        imageViewRef.get()?.setImageDrawable(placeHolderDrawable)
        progressBarRef.get()?.visibility = View.VISIBLE

        Handler(Looper.getMainLooper()).postDelayed({
            showPlaceholderIfLoading(this)
        }, 4000)
    }

    /**
     * True only from onPrepareLoad until the next load or failure callback; the delayed check
     * reads it to decide whether to time out.
     */
    private var loading = false;

    companion object ImageTargetCompanion {

        fun showPlaceholderIfLoading(target: PicassoProgressTarget) {
            if (target.loading) {
                target.onBitmapFailed(
                    null,
                    AppCompatResources.getDrawable(RMONApplication.getInstance(), R.drawable.mask_fullface)
                )
            }
        }
    }
}
