/*
 * Animates the bar chart's first data set from one list of entries to another and blends the bar
 * color as it goes. start records the start time, creates a main-thread Handler and runs the first
 * frame at once. Each frame rebuilds the data set by interpolating every new entry between its old
 * and new x and y, redraws, and reposts itself every 33 ms until the interpolated value reaches 1.
 * stop only sets a flag that is checked at the top of each frame, so any pending callback returns
 * without drawing.
 */
package com.dorvedor.mon.presentation.ui.view.chart.mp

import android.os.Handler
import android.os.Looper
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils
import java.util.Calendar

class BarChartAnimator(
        private val duration: Int,
        private val barChart: BarChartView,
        private val oldEntries: List<Entry>?,
        private val newEntries: List<Entry>?,
        private val startColor: Int,
        private val colorTo: Int
) {
    private var startTime: Long = 0L
    private var animationHandler: Handler? = null
    /**
     * Starts true and is never set back once stop clears it, so a stopped animator cannot be
     * restarted.
     */
    private var isAnimating: Boolean = true
    private var interpolator: Interpolator = AccelerateDecelerateInterpolator()
    private val animation = AnimationRunnable()

    companion object {
        // Delay between frames in milliseconds, about 30 frames per second.
        private const val FRAME_DELAY = 33L
    }

    fun start() {
        startTime = Calendar.getInstance().timeInMillis

        animationHandler = Handler(Looper.getMainLooper())
        animation.run()

        barChart.clearHighlight()
    }

    fun stop() {
        isAnimating = false
    }

    inner class AnimationRunnable : Runnable {
        override fun run() {
            if (!isAnimating) {
                return
            }

            val elapsedTimeMillis = Calendar.getInstance().timeInMillis - startTime
            // With duration 500 and 250 ms elapsed, normTime is 0.5; at 750 ms it is 1.5, which is
            // clamped to 1.
            val normTime = elapsedTimeMillis.toFloat() / duration
            val progress = when {
                normTime < 0f -> 0f
                normTime > 1f -> 1f
                else -> normTime
            }
            // The accelerate-decelerate curve maps 0 to 0, 0.5 to 0.5 and 1 to 1, so the last
            // frame lands exactly on the new values.
            val interpolation = interpolator.getInterpolation(progress)

            (barChart.data as BarData).getDataSetByIndex(0).clear()

            newEntries?.indices?.forEach { i ->
                // Entries missing from the old data animate from their new position
                val oldSet = if (oldEntries != null && oldEntries.size > i) oldEntries else newEntries

                val oldX = oldSet[i].x
                val oldY = oldSet[i].y
                val newX = newEntries[i].x
                val newY = newEntries[i].y

                // With oldY 20, newY 80 and interpolation 0.25, the bar is drawn at 35; old
                // entries past the size of the new list are dropped.
                val entry = BarEntry(oldX + (newX - oldX) * interpolation, oldY + (newY - oldY) * interpolation)

                (barChart.data as BarData).getDataSetByIndex(0).addEntry(entry)
            }

            val dataSet = (barChart.data as BarData).getDataSetByIndex(0) as BarDataSet
            dataSet.setColor(ViewUtils.blendColors(interpolation, startColor, colorTo), 255)

            // Resetting the axis bounds lets the x range follow the interpolated entries.
            barChart.xAxis.resetAxisMaximum()
            barChart.xAxis.resetAxisMinimum()
            barChart.setAutoScaleMinMaxEnabled(true)

            barChart.notifyDataSetChanged()
            barChart.refreshDrawableState()
            barChart.invalidate()

            if (interpolation < 1f) {
                animationHandler?.postDelayed(this, FRAME_DELAY)
            } else {
                // refreshHighlight does nothing unless the view still holds both a selected entry
                // and a highlight.
                barChart.refreshHighlight()
            }
        }
    }
}
