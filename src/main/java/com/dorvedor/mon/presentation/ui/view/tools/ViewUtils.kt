/*
 * Stateless view helpers: colour blending, background tint, alpha and visibility set from a flag,
 * text appearance, link-click setup and capping a view's height to the screen.
 */
package com.dorvedor.mon.presentation.ui.view.tools

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.DisplayMetrics
import android.view.View
import android.widget.TextView
import com.dorvedor.mon.adapter.tools.ClickableSpanMovement

object ViewUtils {
    @JvmStatic
    fun blendColors(ratio: Float, startColor: Int, endColor: Int): Int {
        val inverseRatio = 1.0f - ratio
        val r = (Color.red(startColor).toFloat() * inverseRatio) + (Color.red(endColor).toFloat() * ratio)
        val g = (Color.green(startColor).toFloat() * inverseRatio) + (Color.green(endColor).toFloat() * ratio)
        return Color.rgb(Math.round(r), Math.round(g), Math.round((Color.blue(startColor).toFloat() * inverseRatio) + (Color.blue(endColor).toFloat() * ratio)))
    }

    fun tintBackground(view: View?, color: Int) {
        if (view != null && view.background != null) {
            // mutate() gives this view its own drawable state, so the filter does not tint other
            // views sharing the same background.
            view.background.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
    }

    fun setAlphaForEnabled(view: View?, enabled: Boolean) {
        view?.alpha = if (enabled) 1.0f else 0.3f
    }

    @SuppressLint("NewApi")
    fun setTextAppearance(textView: TextView, context: Context?, resId: Int) {
        textView.setTextAppearance(resId)
    }

    fun enableLinkMovement(textView: TextView) {
        textView.movementMethod = ClickableSpanMovement.getInstance()
        textView.isFocusable = false
        textView.isClickable = false
        textView.isLongClickable = false
    }

    @JvmStatic
    fun setVisibleOrInvisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Height becomes the smaller of (screen height minus margin) and screen width, truncated to an
     * int. Example: 1080x1920 with margin 200 gives 1720 > 1080, so 1080; 1920x1080 gives 880. The
     * view must already have layout params.
     */
    fun fitHeightToScreen(displayMetrics: DisplayMetrics, view: View, heightMargin: Float) {
        val preferred = displayMetrics.heightPixels - heightMargin
        val width = displayMetrics.widthPixels
        val height = if (preferred > width) width else preferred.toInt()
        val params = view.layoutParams
        params.height = height
        view.layoutParams = params
    }
}
