/*
 * Wraps a fixed circular progress arc in a small state machine that fades the view in, spins it
 * and fades it out. start moves a stopped bar through a 500 ms fade-in, and each fade's end
 * handler re-enters the current state object, which picks the next step from startPending.
 * Animation callbacks act only if the state they began in is still current, so stopImmediately or
 * a later fade turns an old callback into a no-op. The view is invisible and stopped from
 * construction.
 */
package com.dorvedor.mon.presentation.ui.view.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import com.dorvedor.myair.canada.R

class LoadingProgressBar(context: Context?, attrs: AttributeSet?) : ProgressBar(context, attrs) {

    /**
     * Read when a fade ends to decide between running on, fading out or fading back in.
     */
    private var startPending = false
    private var startListener: OnStartListener? = null
    private var stopListener: OnStopListener? = null

    /**
     * Each state overrides only the events it reacts to, so start() while starting or running only
     * replaces the listener.
     */
    private abstract class LoadingState {
        open fun onStart() {}
        open fun onAnimationEnd2() {}
    }

    private val stoppedState = object : LoadingState() {
        override fun onStart() {
            fadeInAndStart()
        }

        override fun toString(): String {
            return "STOPPED"
        }
    }

    private val startingState = object : LoadingState() {
        override fun onAnimationEnd2() {
            if (startPending) {
                setRunningState()
            } else {
                fadeOut()
            }
        }

        override fun toString(): String {
            return "STARTING"
        }
    }

    private val runningState = object : LoadingState(){
        override fun toString(): String {
            return "RUNNING"
        }
    }

    private val stoppingState = object : LoadingState() {
        override fun onAnimationEnd2() {
            // A start during fade-out fades back in; otherwise the bar is hidden and the stop
            // listener told.
            if (startPending) fadeInAndStart() else hide()
        }

        override fun toString(): String {
            return "STOPPING"
        }
    }

    private var state: LoadingState = stoppedState

    init {
        readAttributes(attrs, 0)
    }

    private fun setRunningState() {
        state = runningState
    }

    private fun fadeInAndStart() {
        state = startingState
        startListener?.onStart()
        // Alpha is reset to 0 so the fade always runs its full range, even from a partly faded
        // bar.
        alpha = 0f
        animate().alpha(1.0f).setDuration(500).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Ignores the end of a fade whose state has since been replaced.
                if (state == startingState) state.onAnimationEnd2()
            }
        })
        this.visibility = View.VISIBLE
        startSpinning()
    }

    private fun hide() {
        state = stoppedState
        this.visibility = View.INVISIBLE
        clearAnimation()
        // Unlike stopImmediately, hide notifies the stop listener.
        stopListener?.onStop()
    }

    private fun fadeOut() {
        state = stoppingState
        alpha = 1f
        animate().alpha(0f).setDuration(500).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (state == stoppingState) state.onAnimationEnd2()
            }
        })
    }

    fun reset() {
        stopImmediately()
    }

    /**
     * True while starting, running or stopping.
     */
    fun isActive(): Boolean = state != stoppedState

    private fun stopImmediately() {
        state = stoppedState
        visibility = INVISIBLE
        clearAnimation()
    }

    fun start(listener: OnStartListener?) {
        this.startListener = listener
        this.startPending = true

        state.onStart()
    }

    private fun startSpinning() {
        // One full turn about the view's centre every 740 ms, linear and repeating until
        // clearAnimation.
        val anim = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        anim.duration = 740
        anim.interpolator = LinearInterpolator()
        anim.repeatCount = Animation.INFINITE
        this.startAnimation(anim)
    }

    override fun resetPaints() {
        super.resetPaints()
        // A call to resetPaints also stops and hides the bar.
        stopImmediately()
    }

    private fun readAttributes(attrs: AttributeSet?, defStyle: Int) {

        if (attrs == null) {
            throw IllegalArgumentException("Must pass AttributeSet during instantiation")
        }

        // Load attributes
        val a = getContext()
            .obtainStyledAttributes(attrs, R.styleable.LoadingProgressBar, defStyle, 0)

        try {

            // Load attribute
            strokeWidth = a.getDimensionPixelSize(R.styleable.LoadingProgressBar_strokeWidth, 10)

        } finally {
            a.recycle()
        }

        // Fixed values
        progressType = ProgressType.Circle
        progress = 50f

        stopImmediately()
    }

    override fun initPaints() {
        super.initPaints()
        // Applies the stroke width read at construction after the base paints are built.
        progressPaint.strokeWidth = strokeWidth.toFloat()
    }

    /**
     * Two colours read from resources on each access.
     */
    override val gradientColors: IntArray
        get() {
        val res = resources
        return intArrayOf(
            res.getColor(R.color.grey_91),
            res.getColor(R.color.grey_26))
    }

    interface OnStartListener {
        fun onStart()
    }

    interface OnStopListener {
        fun onStop()
    }

    companion object {
    }
}
