/*
 * Draws an arc gauge that starts at 142 degrees and spans 256 degrees. It paints a background arc,
 * then a progress path painted with the gradient shader, then tick marks every `step` units.
 * setGaugeProgress rebuilds the path immediately and invalidates. setProgressAnimated interpolates
 * from the current value and, on each frame, calls back into itself with animation off. initPaints
 * derives tick geometry from values that applyAttributes stores. setLeaking switches which colours
 * gradientColors returns.
 */
package com.dorvedor.mon.presentation.ui.pacific.testdrive.data.view

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.view.widget.ProgressBar
import com.dorvedor.myair.canada.R
import kotlin.math.abs

class GaugeProgressBar(context: Context, attrs: AttributeSet) : ProgressBar(context, attrs) {

    private var gaugeColor: Int = 0
    private var isLeaking: Boolean = false
    private var progressAnimator: ValueAnimator? = null
    private var step: Int = 0
    private var tickHalfWidth: Float = 0f
    private var tickPaint: Paint = Paint()
    private var tickSweep: Float = 0f
    private var degreesPerStep: Float = 0f
    private var progressPath: Path = Path()

    override fun applyAttributes(typedArray: TypedArray) {
        // Custom values are read by index before the superclass reads its own attributes.
        gaugeColor = typedArray.getInt(4, -1)
        step = typedArray.getInt(6, 0)
        tickSweep = typedArray.getInt(5, 0).toFloat()
        super.applyAttributes(typedArray)
    }

    override fun initPaints() {
        super.initPaints()

        tickPaint = Paint()
        tickPaint.style = Paint.Style.STROKE
        // Ticks are 10% wider than the progress stroke, e.g. a stroke of 10 gives 11.
        tickPaint.strokeWidth = strokeWidth * 1.1f
        tickPaint.color = gaugeColor
        tickPaint.isAntiAlias = true

        startColor = RMONApplication.getColor(R.color.gauge_start)

        progressPaint.strokeWidth = strokeWidth.toFloat()
        progressPaint.color = primaryProgressColor
        progressPaint.isAntiAlias = true
        // Degrees per progress unit, e.g. maxProgress 100 gives 2.56.
        degreesPerStep = PROGRESS_RANGE / maxProgress
        // Subtracted in onDraw so each tick is centred on its position.
        tickHalfWidth = tickSweep / 2

        progressPaint.shader = progressBitmapShader
        progressPath = Path()
    }

    override val gradientColors: IntArray get() {
        // Leaking repeats one colour three times, so the gradient renders as a solid colour.
        return if(isLeaking) {
            intArrayOf(RMONApplication.getColor(R.color.gauge_leak),
                      RMONApplication.getColor(R.color.gauge_leak),
                      RMONApplication.getColor(R.color.gauge_leak))
        } else {
            intArrayOf(RMONApplication.getColor(R.color.gauge_start),
                      RMONApplication.getColor(R.color.gauge_half),
                      RMONApplication.getColor(R.color.gauge_end))
        }
    }

    fun setProgressAnimated(progress: Float, isAnimating: Boolean) {
        AppLog.debug("com.dorvedor.mon.ui", "GaugeProgressBar setProgress progress:${this.progress} this.progress:${this.progress}")
        if (!isAnimating) {
            setGaugeProgress(progress)
            return
        }
        // An unchanged target returns here, which also avoids a zero-length animation.
        if (this.progress == progress)
            return

        // A running animation is cancelled so two animators never write progress at once. The new
        // animation starts from wherever the old one left off.
        progressAnimator?.cancel()
        progressAnimator = ValueAnimator.ofFloat(0f, 1.0f)
        val targetProgress = progress
        val deltaProgress = targetProgress - this.progress
        // The start value is captured so every frame interpolates from a fixed origin rather than
        // from the already-updated progress.
        val initialProgress = this.progress
        // The duration is 400 ms per progress unit of distance, e.g. moving from 10 to 12.5 takes
        // 1000 ms, truncated to a Long.
        progressAnimator?.duration = (PROGRESS_ANIMATION_DURATION * abs(deltaProgress)).toLong()
        progressAnimator?.interpolator = LinearInterpolator()
        progressAnimator?.addUpdateListener { animationUpdate ->
            val percentCompleted = animationUpdate.animatedValue as Float
            val thisProgress = initialProgress + deltaProgress * percentCompleted
            // Each frame takes the non-animating branch, so it sets progress directly without
            // starting another animator.
            setProgressAnimated(thisProgress, false)
        }
        progressAnimator?.start()
    }

    override fun onDraw(canvas: Canvas) {
        // The full-range background arc is drawn first, so the progress path and ticks are drawn
        // over it.
        canvas?.drawArc(rectF, PROGRESS_START, PROGRESS_RANGE, false, backgroundPaint)
        canvas?.drawPath(progressPath, progressPaint)

        // Tick marks every `step` units along the gauge arc
        if (step > 0) for (i in 1 until maxProgress step step) {
            // Ticks start at unit 1. With step 10, maxProgress 100 and tickSweep 4, the tick at
            // unit 11 spans from 168.16 to 172.16 degrees.
            canvas?.drawArc(rectF, PROGRESS_START + degreesPerStep * i - tickHalfWidth, tickSweep, false, tickPaint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The rotation is set before calling super, so it is in place when the superclass handles
        // the new size; it sits one degree before the arc start.
        gradientRotation = PROGRESS_START - 1f
        super.onSizeChanged(w, h, oldw, oldh)
    }

    fun setGaugeProgress(progress: Float) {
        this.progress = progress
        progressPath.reset()
        // Sweep equals progress × 256 / maxProgress, e.g. 50 of 100 sweeps 128 degrees from 142.
        progressPath.addArc(rectF, PROGRESS_START, (progress * PROGRESS_RANGE / maxProgress))
        invalidate()
    }

    fun setLeaking(leaking: Boolean) {
        isLeaking = leaking
    }

    companion object {
        /**
         * Angles are in degrees, clockwise from 3 o'clock as Canvas.drawArc measures them, so the
         * arc ends at 398, i.e. 38 degrees. Duration is milliseconds per progress unit.
         */
        private const val PROGRESS_START: Float = 142f
        private const val PROGRESS_RANGE: Float = 256f
        private const val PROGRESS_ANIMATION_DURATION = 400
    }
}
