/*
 * Pairs a selected achievement with its tapped view; a null view means no shared element
 * transition.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.myachievements

import android.view.View
import com.dorvedor.mon.presentation.workflow.patient.achievement.AchievementData

data class MyAchievementsTransitionData(
    val myAchievementsData: AchievementData,
    val view: View?
)
