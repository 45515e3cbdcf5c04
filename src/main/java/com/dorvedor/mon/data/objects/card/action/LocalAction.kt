/*
 * Maps a card's screen name to an in-app activity stack and launches that stack on click. The
 * companion builds the intent array: each target intent carries the transition as an extra, and
 * one screen gets a parent activity placed underneath it. The listener starts the whole array in
 * one call and then applies the transition's animations. An unknown screen name or a missing
 * activity makes the click do nothing.
 */
package com.dorvedor.mon.data.objects.card.action

import android.app.Activity
import android.content.Intent
import android.view.View
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.data.objects.card.appsync.AppSyncAction
import com.dorvedor.mon.presentation.workflow.patient.coaching.CoachingTabActivity
import com.dorvedor.mon.presentation.workflow.patient.dashboard.compliance.goal.ComplianceGoalActivity
import com.dorvedor.mon.presentation.workflow.patient.dashboard.score.ScoreDetailsActivity
import com.dorvedor.mon.presentation.workflow.patient.profile.UserProfileActivity
import com.dorvedor.mon.presentation.workflow.patient.profile.myachievements.MyAchievementsActivity

class LocalAction(
        val screenName: AppSyncAction.ScreenName?,
        val transition: AppSyncAction.Transition?,
        val additionalInfo: String?,
        private val activityGetter: () -> Activity?
) : Action {
    override fun toClickListener(): View.OnClickListener? {
        return View.OnClickListener {
            val activity = activityGetter()
            activity ?: return@OnClickListener
            // The getter is called again inside getActivityStack, so the intents are built against
            // whatever activity it returns at that moment.
            val intentStack = getActivityStack(screenName, transition, activityGetter)
            intentStack ?: return@OnClickListener
            // startActivities launches the array in order with the last intent on top, so for
            // MyAchievements the profile screen sits under the achievements screen when the user
            // goes back.
            activity.startActivities(intentStack)
            if (transition != null) {
                activity.overridePendingTransition(transition.enterAnim, transition.exitAnim)
            }
        }
    }

    companion object {
        /**
         * Returns null when there is no activity, or when the screen name is null or not one of
         * the four handled values; otherwise returns an array whose last intent is the target
         * screen.
         */
        fun getActivityStack(
                screenName: AppSyncAction.ScreenName?,
                transition: AppSyncAction.Transition?,
                activityGetter: () -> Activity?
        ): Array<Intent>? {
            val context = activityGetter()
            context ?: return null
            return when (screenName) {
                AppSyncAction.ScreenName.ScoreDetails -> arrayOf(
                        getIntent(
                                context,
                                transition,
                                ScoreDetailsActivity::class.java
                        )
                )
                // Only this case adds a plain profile intent, with no transition extra, below the
                // target.
                AppSyncAction.ScreenName.MyAchievements -> arrayOf(
                        Intent(context, UserProfileActivity::class.java),
                        getIntent(
                                context,
                                transition,
                                MyAchievementsActivity::class.java
                        )
                )
                AppSyncAction.ScreenName.GoalDetails -> arrayOf(
                        getIntent(
                                context,
                                transition,
                                ComplianceGoalActivity::class.java
                        )
                )
                AppSyncAction.ScreenName.Coaching -> arrayOf(
                        getIntent(
                                context,
                                transition,
                                CoachingTabActivity::class.java
                        )
                )
                else -> {
                    AppLog.debug("com.dorvedor.mon.net", "Unknown screenName: $screenName")
                    null
                }
            }
        }

        /**
         * Creates an explicit intent for the given class and attaches the transition as an extra
         * only when it is non-null, so a null transition adds no extra at all.
         */
        fun getIntent(
                activity: Activity,
                transition: AppSyncAction.Transition?,
                activityClass: Class<out Activity>
        ): Intent {
            val intent = Intent(activity, activityClass)
            if (transition != null) {
                intent.putExtra(
                        "com.dorvedor.mon.ui.base.transition_type",
                        transition
                )
            }
            return intent
        }
    }
}
