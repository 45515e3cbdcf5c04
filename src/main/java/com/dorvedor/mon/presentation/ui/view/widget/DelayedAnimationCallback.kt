package com.dorvedor.mon.presentation.ui.view.widget

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper

import androidx.vectordrawable.graphics.drawable.Animatable2Compat

/**
 * Animation callback that starts the given animatable, after [delayMillis] when that is not
 * zero, unless it has been cancelled.
 */
class DelayedAnimationCallback(animatedVectorDrawable: Animatable, private val delayMillis: Long) :
    Animatable2Compat.AnimationCallback() {

    private val animatable = animatedVectorDrawable
    private var cancelled = false;

    /**
     * Starts the animation, right away or after [delayMillis].
     *
     * @param drawable the drawable associated with this animation callback.
     */
    override fun onAnimationEnd(drawable: Drawable?) {

        // With no delay the animation starts synchronously inside the callback.
        if (delayMillis == 0L) {
            startAnimation();
        } else {
            try {
                // The posted block checks cancelled when it runs, so cancel() before the delay
                // elapses prevents the start. If posting throws, the animation is not started.
                Handler(Looper.getMainLooper()).postDelayed({ startDelayed(this) }, delayMillis)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * @param drawable the drawable associated to this animation callback.
     */
    override fun onAnimationStart(drawable: Drawable?) {
        super.onAnimationStart(drawable)
    }

    companion object {

        private fun startDelayed(callback: DelayedAnimationCallback?) {
            callback?.startAnimation();
        }

    }

    fun startAnimation() {
        if (!cancelled) {
            animatable.start();
        }
    }
    /**
     * Cancelling is one-way: nothing resets the flag, so this instance never starts again.
     */
    fun cancel() {
        cancelled = true;
    }
}
