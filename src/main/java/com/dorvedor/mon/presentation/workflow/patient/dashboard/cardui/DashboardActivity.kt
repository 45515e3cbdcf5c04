/*
 * Hosts the patient dashboard under bottom-bar navigation and swaps between DashboardFragment and
 * CardHostFragment based on what the ScoreCardPresenter reports. onCreate binds the layout, gets
 * the presenter, and observes three streams: dashboard results, progress state and intents to
 * launch. A dashboard result that succeeds and has finished loading sends the first server
 * notification to a survey, achievement or engagement-card screen. A failed result goes to
 * PatientErrorHandler and may start a sync. refreshIfPending asks for a delayed sync after
 * post-resume and from remakeServerCall.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.cardui

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.data.net.patient.api.PatientErrorHandler
import com.dorvedor.mon.data.objects.DashboardData
import com.dorvedor.mon.data.objects.PushNotification
import com.dorvedor.mon.data.push.notifications.RMONPushNotificationManager
import com.dorvedor.mon.databinding.ActivityDefaultBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import com.dorvedor.mon.presentation.ui.pacific.virtualcoach.card.VCEngagementCardActivity
import com.dorvedor.mon.presentation.ui.view.navigation.GlobalNavigation
import com.dorvedor.mon.presentation.workflow.patient.achievement.AchievementData
import com.dorvedor.mon.presentation.workflow.patient.achievement.AchievementEarnedActivity
import com.dorvedor.mon.presentation.workflow.patient.survey.SleepConciergeSurveyActivity
import com.dorvedor.myair.canada.R
import java.io.Serializable
import type.NotificationAction

class DashboardActivity : BaseActivity(), GlobalNavigation {

    companion object {}

    override fun getItemId(): Int = R.id.action_dashboard

    /**
     * Filled in onCreate before anything reads it; baseViewModel hands the same instance to
     * BaseActivity.
     */
    private var viewModel: ScoreCardPresenter? = null
    override val baseViewModel: ScoreCardPresenter?
        get() = viewModel

    private val bindingDelegate = ViewBindingPropertyDelegate<ActivityDefaultBinding>()

    /**
     * refresh during onPostResume if this true - false if this is prevented
     */
    private var pendingRefresh = true

    /**
     * Ties the binding to lifecycleOwner through bindingDelegate and returns the view to use as
     * the content view.
     */
    fun initBinding(
        binding: ActivityDefaultBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
        block: ((ActivityDefaultBinding) -> Unit)?
    ): View {
        return bindingDelegate.bindView(binding, lifecycleOwner, className, block)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        with(ActivityDefaultBinding.inflate(layoutInflater)) {
            setContentView(NavigationType.BOTTOM_BAR_NAVIGATION,
                initBinding(this, this@DashboardActivity, DashboardActivity::class.simpleName, null))
        }
        toolbar?.isGone = true
        window.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.dashboard_cardui_background))

        viewModel = ViewModels.getViewModel(this, ScoreCardPresenter::class.java)

        // Runs only on first creation, so a fragment the fragment manager restores after
        // recreation is not replaced.
        if (savedInstanceState == null) {
            // Card content already in the presenter means the dashboard can be shown at once;
            // otherwise CardHostFragment is shown.
            val fragment = if (viewModel?.dashboardData?.cardContent != null) DashboardFragment() else CardHostFragment()

            showFragment(fragment)
        }

        textViewTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.text_size_xsmall).toFloat())

        viewModel?.dashboardLiveData?.let { liveData ->
            with(liveData) {
                // Clears the response of the current value before observing, so the value
                // delivered on subscription hits the early return in onDashboardResult and an
                // earlier result's notification is not handled again.
                value?.response = null
                observe(this@DashboardActivity) {
                    onDashboardResult(it)
                }
            }
        }

        viewModel?.progressState?.observe(this) { state ->
            val fragment = DashboardFragment.takeIf { state ?: false }?.newInstance() ?: CardHostFragment()
            showFragment(fragment)
        }

        viewModel?.refreshSleepDate()
        // The presenter emits intents and this activity starts them; null emissions are skipped.
        viewModel?.intentEvents?.observe(this) { intent ->
            intent?.let {
                startActivity(it)
            }
        }

        // Clears system notifications and the dashboard badge as soon as the screen opens.
        onRefreshSelection()
    }

    override fun onPostResume() {
        super.onPostResume()
        refreshIfPending()
    }

    override fun onResume() {
        super.onResume()
        setStatusBarTransparentTheme()
    }

    /**
     * Coaching pushes only light the coaching badge, animated as requested; nothing else is done
     * with the notification.
     */
    override fun handleCoachingPushNotification(coachingPushNotification: PushNotification, animate: Boolean) {
        navigationViewController?.setBadgeVisible(true, animate, R.id.action_coaching)
    }

    override fun handleDashboardPushNotification(dashboardPushNotification: PushNotification, animate: Boolean) {
        navigationViewController?.setBadgeVisible(true, animate, R.id.action_dashboard)
    }

    override fun handleProfileNotification(hasNotification: Boolean) {
        // Unlike the push handlers, the profile badge follows hasNotification and is always
        // animated.
        navigationViewController?.setBadgeVisible(hasNotification, true, R.id.action_profile)
    }

    override fun onRefreshSelection() {
        RMONPushNotificationManager.clearNotifications(this)
        navigationViewController?.setBadgeVisible(false, true, R.id.action_dashboard)
    }

    override fun remakeServerCall() {
        refreshIfPending()
    }

    private fun onDashboardResult(result: ProgressViewState<DashboardData>?) {
        // A null result or a result without a response is ignored, which is also what the cleared
        // response in onCreate relies on.
        val response = result?.response ?: return
        when {
            response.isSuccessful -> {
                // A successful response that is still loading is skipped, so notifications are
                // handled once the final content arrives.
                if (!result.isLoading) {
                    handleNotifications(result.content as DashboardData?)
                }
            }
            else -> {
                // Only when the error handler returns true is a fresh sync started.
                if (PatientErrorHandler(this, response).handleError()) {
                    viewModel?.startSync()
                }
            }
        }
    }

    private fun handleNotifications(content: DashboardData?) {
        if (!content?.notifications.isNullOrEmpty()) {
            val resetRoot = intent.getBooleanExtra("com.dorvedor.mon.presentation.workflow.patient.dashboard.ignoreRoot", false)
            // Example: the dashboard is opened on top of another screen and the ignoreRoot extra
            // is absent, so isTaskRoot is false and nothing is launched; the extra set to true
            // overrides both checks.
            if ((!isTaskRoot || !isReadyToCommit) && !resetRoot) return

            val openedFromPushNotification = intent.getBooleanExtra("com.dorvedor.mon.opened_from_push_notification", false)

            // Only the first notification is handled per result; any others in the list are left
            // alone.
            val notification = content!!.notifications!![0]
            AppLog.debug("com.dorvedor.mon.ui", "${DashboardActivity::class.java.simpleName} handling notification $notification")

            when {
                notification.action == NotificationAction.survey -> {
                    // A null URL from withPushFlag means no survey is started and only a log line
                    // is written.
                    val surveyUrl = viewModel?.withPushFlag(notification.url, openedFromPushNotification)
                    if (surveyUrl != null) {
                        val extras = Bundle().apply {
                            putString("INTENT_SURVEY_URL", surveyUrl)
                            putString("NOTIFICATION_SURVEY_ID", notification.id)
                        }
                        startModalActivity(SleepConciergeSurveyActivity::class.java, extras)
                    } else {
                        AppLog.debug("com.dorvedor.mon.ui", "Cannot start Care Check In Survey activity - no url provided!")
                    }
                }
                notification.action == NotificationAction.achievementEarned -> {
                    val achievement: Serializable = AchievementData.fromNotification(notification)
                        ?: run {
                            AppLog.debug("com.dorvedor.mon.ui", "Cannot start Achievement Earned activity - achievement is null!")
                            // Returns from handleNotifications, so the push extra stays on the
                            // intent and no transition is applied.
                            return
                        }
                    startActivity(Intent(this, AchievementEarnedActivity::class.java)
                            .putExtra("EXTRA_ACHIEVEMENT_DATA", achievement)
                            .putExtra("EXTRA_ACHIEVEMENT_FROM_SERVER_NOTIFICATION", true))
                }
                else -> {
                    startActivity(Intent(this, VCEngagementCardActivity::class.java))
                }
            }

            // Removed after the first handled notification, so later results pass false to
            // withPushFlag.
            intent.removeExtra("com.dorvedor.mon.opened_from_push_notification")

            // Applies the fade to whichever activity was just started.
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }

    /**
     * When isReadyToCommit is false the fragment is dropped and the content visibility is left
     * unchanged.
     */
    private fun showFragment(fragment: Fragment, handleNavigating: Boolean = false) {
        if (isReadyToCommit) {
            // The tag is the snack-bar key when the fragment's arguments have that boolean set to
            // true; otherwise it is an empty string.
            val tag = fragment.arguments?.takeIf { it.getBoolean("com.dorvedor.mon.ui.base.show_snack_bar") }?.let {
                "com.dorvedor.mon.ui.base.show_snack_bar"
            } ?: ""
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.default_activity_container, fragment, tag)
                .commit()
            navigationViewController?.setContentVisible(true, handleNavigating)
        }
    }

    private fun refreshIfPending() {
        if (pendingRefresh) {
            // Requests a sync with a value of 1000, then sets the flag back to true so the next
            // call checks it again.
            viewModel?.requestSync(1000)
        }
        pendingRefresh = true
    }
}
