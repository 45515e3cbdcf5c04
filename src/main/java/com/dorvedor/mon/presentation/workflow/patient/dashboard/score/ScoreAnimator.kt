/*
 * Animates a score counting up from 0 to its target. After a 300 ms delay, a linear 600 ms run
 * from 0 to 1 scales the target on each frame and reports it to the caller's listener, and
 * ScoreAnimatorEndListener relays the end.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.score

import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator

class ScoreAnimator {
    companion object {
        private const val ANIMATION_DELAY = 300L
        private const val ANIMATION_DURATION = 600L
    }

    /**
     * One animator is shared. Each animateScore call replaces its listeners. A call made
     * while the animator is started does not restart it.
     */
    private val animator = ValueAnimator.ofFloat(0.0f, 1.0f)

    fun animateScore(scoreValue: Int, scoreAnimatorListener: ScoreAnimatorListener) {
        animator.duration = ANIMATION_DURATION
        animator.startDelay = ANIMATION_DELAY
        animator.interpolator = LinearInterpolator()
        animator.removeAllUpdateListeners()
        animator.removeAllListeners()
        animator.addUpdateListener { animation -> updateScoreFromAnimator(scoreValue, scoreAnimatorListener, animation) }
        animator.addListener(ScoreAnimatorEndListener(scoreAnimatorListener))
        // If the animator is already running, its remaining frames report to the new listener with
        // the new score, without rewinding.
        if (!animator.isStarted) {
            animator.start()
        }
    }

    /**
     * Truncates toward zero, so a score of 80 at fraction 0.5 reports 40, and the last frame at
     * 1.0 reports exactly 80.
     */
    private fun updateScoreFromAnimator(scoreValue: Int, scoreAnimatorListener: ScoreAnimatorListener, animation: ValueAnimator) {
        val animatedValue = animation.animatedValue as Float
        scoreAnimatorListener.onScoreUpdated((animatedValue * scoreValue).toInt())
    }

    interface ScoreAnimatorListener {
        fun onScoreUpdated(score: Int)
        fun onAnimationEnd() {}
    }
}
