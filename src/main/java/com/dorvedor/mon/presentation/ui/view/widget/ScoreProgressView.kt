/*
 * Supplies a three-color gradient and progress paint settings to the base progress bar, and sets
 * the score either directly or step by step through ScoreAnimator. A null score shows an empty bar
 * in the inactive background color with both caps hidden.
 */
package com.dorvedor.mon.presentation.ui.view.widget

import android.content.Context
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import com.dorvedor.mon.presentation.workflow.patient.dashboard.score.ScoreAnimator
import com.dorvedor.myair.canada.R

class ScoreProgressView : com.dorvedor.mon.adapter.tools.ProgressBar {


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Reads the three color resources on each access, so every read returns a new array.
     */
    override val gradientColors: IntArray
        get() {
            return intArrayOf(
                ContextCompat.getColor(context, R.color.progress_start),
                ContextCompat.getColor(context, R.color.progress_center),
                ContextCompat.getColor(context, R.color.progress_end)
            )
        }

    override fun initPaints() {
        super.initPaints()

        startColor =
            ContextCompat.getColor(context, R.color.progress_start)

        progressPaint?.let {
            it.strokeWidth = strokeWidth.toFloat()
        }

        progressPaint?.let {
            it.color = primaryProgressColor
        }


    }

    fun initPaints2() {


        this@ScoreProgressView.secondaryCapVisible = false
        this@ScoreProgressView.primaryCapVisible = false


        progress = 0
        primaryBackgroundColor = backgroundColorInactive
        invalidate()
    }

    /**
     * The caps are turned on first, and the null branch turns them off again. With animate,
     * progress is first reset to 0 without animation; each score that ScoreAnimator then reports
     * through onScoreUpdated is applied the same way.
     */
    fun setProgressAnimated(currentProgress: Int?, animate: Boolean) {

        this@ScoreProgressView.primaryCapVisible = true
        this@ScoreProgressView.secondaryCapVisible = true


        if (currentProgress == null) {
            initPaints2()
            return
        }


        if (animate) {
            setProgressAnimated(0, false)
            ScoreAnimator().animateScore(currentProgress, object : ScoreAnimator.ScoreAnimatorListener {
                override fun onScoreUpdated(score: Int) {
                    setProgressAnimated(score, false)
                }
            })
        } else {
            progress = currentProgress
            invalidate()
        }
    }

}
