/*
 * Adds to the ring progress bar an animated sweep between two values and a tick mark drawn once
 * progress reaches maxProgress. setAnimationRange stores the range and snaps progress to its
 * start. startAnimation then runs a ValueAnimator whose frames step progress toward the end and
 * invalidate. Each draw runs the base ring and then drawTicks when the ring is complete, using a
 * tick path rebuilt from the view size in onSizeChanged and paints refreshed in initPaints.
 */
package com.dorvedor.mon.adapter.tools

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import com.dorvedor.mon.adapter.R

/**
* [ProgressBar] override that adds the animation trigger and the ticks animation.
 */
class TickProgressBar(context: Context, attrs: AttributeSet) : ProgressBar(context, attrs) {
    /**
     * These initialise after the base constructor has read the attributes, but before any
     * onSizeChanged or draw uses them.
     */
    private val tickPaint = Paint()
    private val tickPath = Path()

    private var progressAnimator: ValueAnimator? = null
    private var animationFrom: Int = 0
    private var animationTo: Int = 0

    override fun drawCircleProgress(canvas: Canvas) {
        super.drawCircleProgress(canvas)

        // Ticks show only when progress equals maxProgress exactly, e.g. after an animation whose
        // animationTo is maxProgress.
        if (progress == maxProgress) {
            //Draw ticks after circle progress is drawn
            drawTicks(canvas)
        }
    }

    override fun initPaints() {
        super.initPaints()
        // startColor feeds the primary cap colour in the base drawCircleProgress.
        startColor = ContextCompat.getColor(context, R.color.colorRes)
        progressPaint?.strokeWidth = strokeWidth.toFloat()
        progressPaint?.color = primaryProgressColor

        tickPaint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            // Re-applied on every draw as 0.7 of strokeWidth, e.g. 20 px gives 14 px; the corner
            // effect rounds the bend with 0.7 of capSize.
            strokeWidth = this@TickProgressBar.strokeWidth * TICK_STROKE_WIDTH_RATIO
            color = ContextCompat.getColor(context, R.color.colorRes)
            pathEffect = CornerPathEffect(capSize * TICK_CAP_SIZE_RATIO)
        }
    }

    fun startAnimation() {
        primaryCapVisible = true
        secondaryCapVisible = true
        //Defines animation between old value to new one
        if (progressAnimator != null && progressAnimator!!.isRunning) {
            progressAnimator?.cancel()
        }
        // Animates a 0 to 1 fraction rather than progress itself; updateProgressFromAnimator maps
        // it onto the current range on each frame.
        progressAnimator = ValueAnimator.ofFloat(0f, 1f)

        progressAnimator?.apply {
            duration = ANIMATION_DURATION_MS
            startDelay = ANIMATION_START_DELAY_MS
            interpolator = LinearInterpolator()
            addUpdateListener { animation -> updateProgressFromAnimator(this@TickProgressBar, animation) }
            if (!isStarted) {
                start()
            }
        }
    }

    override val gradientColors: IntArray
        get() {
            // All three entries read the same colour resource, so the sweep bitmap is a single
            // colour.
            return intArrayOf(
                ContextCompat.getColor(context, R.color.colorRes),
                ContextCompat.getColor(context, R.color.colorRes),
                ContextCompat.getColor(context, R.color.colorRes)
            )
        }

    fun setAnimationRange(from: Int, to: Int, animate: Boolean) {
        // A repeated pair is ignored even if progress has moved since, e.g. after resetProgress.
        if (animationFrom == from && animationTo == to) {
            return
        }
        animationFrom = from
        animationTo = to
        val progressChanged = progress != animationFrom
        // Progress jumps to the start value; the redraw is skipped when it was already there.
        progress = animationFrom
        if (progressChanged) invalidate()

        // E.g. (20, 80, true) sets progress to 20 and animates, while (50, 50, true) only sets 50.
        if (animate && progress != animationTo) {
            startAnimation()
        }
    }

    fun resetProgress() {
        secondaryCapVisible = false
        primaryCapVisible = false
        progress = 0
        // Goes through the colour setter, which posts a redraw when attached.
        primaryBackgroundColor = backgroundColorInactive
        invalidate()
    }

    fun drawTicks(canvas: Canvas) {
        // Dots of 0.7 capSize radius at both ends of the tick path, drawn with whatever colour the
        // base cap drawing last left on primaryCapPaint.
        canvas.drawCircle(
            width * TICK_X0_RATIO,
            height * TICK_Y0_RATIO,
            capSize * TICK_CAP_SIZE_RATIO,
            primaryCapPaint ?: return
        ) // Left part of the tick
        canvas.drawPath(tickPath, tickPaint) // Central part of the tick
        canvas.drawCircle(
            width * TICK_X2_RATIO,
            height * TICK_Y2_RATIO,
            capSize * TICK_CAP_SIZE_RATIO,
            primaryCapPaint ?: return
        ) // Right part of the tick
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        tickPath.apply {
            reset()
            // Path coordinates scale with the view: at 200 x 200 it runs from (70, 100) to (94,
            // 124) to (140, 76).
            moveTo(w * TICK_X0_RATIO, h * TICK_Y0_RATIO)
            lineTo(w * TICK_X1_RATIO, h * TICK_Y1_RATIO)
            lineTo(w * TICK_X2_RATIO, h * TICK_Y2_RATIO)
        }

        // initPaints sets this again to 0.7 of strokeWidth on each draw.
        tickPaint.strokeWidth = strokeWidth * 0.5f
    }

    companion object {
        private const val ANIMATION_DURATION_MS = 600L
        private const val ANIMATION_START_DELAY_MS = 300L
        // Tick points, as ratios of the view size
        private const val TICK_X0_RATIO = 35f / 100
        private const val TICK_X1_RATIO = 47f / 100
        private const val TICK_X2_RATIO = 70f / 100
        private const val TICK_Y0_RATIO = 50f / 100
        private const val TICK_Y1_RATIO = 62f / 100
        private const val TICK_Y2_RATIO = 38f / 100
        private const val TICK_CAP_SIZE_RATIO = 0.7f
        private const val TICK_STROKE_WIDTH_RATIO = 0.7f

        private fun updateProgressFromAnimator(instance: TickProgressBar, animator: ValueAnimator) {
            // Linear mapping with truncation: from 20 to 80 at fraction 0.5 gives 20 + 30 = 50,
            // and at fraction 1.0 progress equals animationTo.
            instance.progress = instance.animationFrom + ((animator.animatedValue as Float) * (instance.animationTo - instance.animationFrom)).toInt()
            instance.invalidate()
        }
    }
}
