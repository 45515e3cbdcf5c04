/*
 * Animates the view's layout width from its current width to the measured width of new text, then
 * shows that text. animateText cancels any running animation, stores the text as pending, and
 * drives layoutParams.width through a ValueAnimator. The text is applied when the animated value
 * reaches the target and again in onAnimationEnd.
 */
package com.dorvedor.mon.presentation.ui.view.widget

import android.animation.Animator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.roundToInt

class AnimatedTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs),
    Animator.AnimatorListener {

    private val interpolator = AccelerateDecelerateInterpolator()
    private var animator: ValueAnimator? = null
    private var pendingText: CharSequence? = null

    /**
     * Measures glyph width only at the current text size; padding and drawables are not included.
     */
    private fun measureTextWidth(text: CharSequence): Int {
        paint.textSize = textSize
        return paint.measureText(text.toString()).roundToInt()
    }

    fun animateText(text: CharSequence, duration: Int = 300, interpolator: TimeInterpolator = this.interpolator) {
        val targetWidth = measureTextWidth(text)
        val currentWidth = width

        // Cancelling a running animator also fires onAnimationEnd, which applies the previous
        // pendingText before the next line replaces it.
        animator?.takeIf { it.isRunning }?.cancel()
        pendingText = text

        animator = ValueAnimator.ofInt(currentWidth, targetWidth).apply {
            addUpdateListener {
                val animatedValue = it.animatedValue as Int
                val layoutParams = this@AnimatedTextView.layoutParams
                layoutParams.width = animatedValue
                this@AnimatedTextView.layoutParams = layoutParams

                // For example, going from 120 to 80, intermediate frames only resize the view and
                // the text changes once the value equals 80.
                if (animatedValue == targetWidth) {
                    this@AnimatedTextView.text = text
                }
            }
            this.duration = duration.toLong()

            this.interpolator = interpolator
            addListener(this@AnimatedTextView)
            start()
        }
    }

    override fun onAnimationEnd(animator: Animator) {
        text = pendingText
    }

    override fun onAnimationStart(animator: Animator) {}
    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationRepeat(animator: Animator) {}

    companion object
}
