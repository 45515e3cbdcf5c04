/*
 * Card actions implement this contract: each turns itself into a click listener, and each can map
 * a transition type to a pair of enter and exit animation resources.
 */
package com.dorvedor.mon.data.objects.card.action

import android.view.View
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.myair.canada.R
import type.TransitionV2

interface Action {
    fun toClickListener(): View.OnClickListener?

    fun getActivityTransitionAnimation(transitionType: TransitionV2?): Pair<Int, Int>? {
        // The pair is ordered enter then exit; a null or unlisted type is logged at debug level
        // and gives null.
        return when (transitionType) {
            TransitionV2.push -> Pair(R.anim.slide_right_in, R.anim.slide_left_out)
            TransitionV2.modal, TransitionV2.fullScreenModal -> Pair(R.anim.slide_up_in, R.anim.no_anim)
            TransitionV2.expand -> Pair(R.anim.fade_in, R.anim.no_anim)
            else -> {
                AppLog.debug("com.dorvedor.mon.net", "Transition is null or unknown")
                null
            }
        }
    }
}
