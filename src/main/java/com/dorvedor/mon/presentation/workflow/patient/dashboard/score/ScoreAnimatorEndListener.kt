/*
 * Relays the platform animator's end callback to ScoreAnimatorListener.onAnimationEnd, after the
 * adapter's own empty handling.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.score

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class ScoreAnimatorEndListener(private val listener: ScoreAnimator.ScoreAnimatorListener) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        listener.onAnimationEnd()
    }
}
