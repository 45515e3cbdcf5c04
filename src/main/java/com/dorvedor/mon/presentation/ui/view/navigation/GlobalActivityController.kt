/*
 * Drives the shared bottom navigation bar for the hosting BaseActivity, which must also implement
 * GlobalNavigation. Construction inflates the menu, subscribes to the SharedEventViewModel's event
 * and profile LiveData on the activity's lifecycle, and stores any push notification carried in
 * the launching intent. Tab taps and incoming push events become calls on the GlobalNavigation
 * callbacks or a new activity launch. GlobalActivityOrdinal links menu item ids both to target
 * activities and to each item's index in the bar, and badge placement relies on that index.
 */
package com.dorvedor.mon.presentation.ui.view.navigation

import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.model.SharedViewModel
import com.dorvedor.mon.data.objects.PushNotification
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.SharedEventViewModel
import com.dorvedor.mon.presentation.workflow.patient.coaching.CoachingTabActivity
import com.dorvedor.mon.presentation.workflow.patient.dashboard.cardui.DashboardActivity
import com.dorvedor.mon.presentation.workflow.patient.dashboard.history.HistoryActivity
import com.dorvedor.mon.presentation.workflow.patient.profile.UserProfileActivity
import com.dorvedor.myair.canada.R

class GlobalActivityController(private val activity: BaseActivity, private val bottomNavigation: BottomNavigationView, private val bottomNavigationContent: LinearLayout, private val appComponent: AppServices):
	LifecycleOwner, BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this check runs
     * before the cast below. That cast throws ClassCastException if the activity does not
     * implement GlobalNavigation.
     */
    init {
        FileUtils.logMessage(activity is GlobalNavigation, AppFileLog.LogType.UserAction, "$activity must implement ${GlobalNavigation::class.java.simpleName}")
    }

    private val viewModel = ViewModels.getViewModel(activity, SharedEventViewModel::class.java)
    val navigation: GlobalNavigation = activity as GlobalNavigation

    companion object {
        val ordinalByActionId = hashMapOf(Pair(R.id.action_dashboard, GlobalActivityOrdinal.DASHBOARD), Pair(R.id.action_history, GlobalActivityOrdinal.HISTORY), Pair(R.id.action_coaching, GlobalActivityOrdinal.COACHING), Pair(R.id.action_profile, GlobalActivityOrdinal.PROFILE))
    }

    /**
     * Runs after viewModel and navigation are assigned, so it must stay below them.
     * setupBottomNavigation reads navigation, and both observers read viewModel.
     */
    init {
        setupBottomNavigation()
        observeEvents()
        observeProfileState()

        // Extract the push notification from the intent if the app was opened from one
        if (activity.intent.getBooleanExtra("com.dorvedor.mon.opened_from_push_notification", false)) {
            // When the flag is set, the JSON extra must be present or the !! throws. A
            // notification that fails to parse (null) or has null data is not stored.
            activity.intent.getStringExtra("com.dorvedor.mon.push_notification")!!.let {
                val json = it
                val notification = PushNotification.fromJson(json)
                notification?.let {
                    if (it.data != null) appComponent.pushNotificationManager.storeNotification(notification)
                }
            }
        }
    }

    /**
     * Exposes the activity's lifecycle, so the LiveData observers registered with this controller
     * as owner follow the activity and are dropped when it is destroyed.
     */
    override fun getLifecycle(): Lifecycle {
        return activity.lifecycle
    }

    /**
     * Hands any stored coaching and dashboard notifications to the host without animation,
     * coaching first.
     */
    fun dispatchPendingPushNotifications() {
        val coachingNotification = appComponent.pushNotificationManager.getCoachingNotification(activity)
        val dashboardNotification = appComponent.pushNotificationManager.getDashboardNotification(activity)

        coachingNotification?.let { navigation.handleCoachingPushNotification(it, false) }
        dashboardNotification?.let { navigation.handleDashboardPushNotification(it, false) }
    }

    fun setContentVisible(visible: Boolean, animate: Boolean) {
        if (!animate) {
            bottomNavigationContent.visibility = if (visible) View.VISIBLE else View.GONE
        } else {
            var anim: Animation
            if (visible) {
                @Suppress("DEPRECATION")
                bottomNavigationContent.visibility = View.VISIBLE
                anim = AnimationUtils.loadAnimation(activity, R.anim.slide_up_in)
                bottomNavigationContent.startAnimation(anim)
            } else {
                // When hiding, GONE is set only when the slide-out ends; setting it first would
                // cut the animation off.
                anim = AnimationUtils.loadAnimation(activity, R.anim.slide_down_out)
                @Suppress("DEPRECATION")
                anim.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation) {}
                    override fun onAnimationEnd(animation: Animation) { bottomNavigationContent.visibility = View.GONE }
                    override fun onAnimationStart(animation: Animation) {}
                })
                bottomNavigationContent.startAnimation(anim)
            }
        }
    }

    private fun setupBottomNavigation() {
        @Suppress("DEPRECATION")
        bottomNavigation.inflateMenu(R.menu.bottom_navigation_main)
        // The current item is selected before the listener is registered, so this initial
        // selection does not call onNavigationItemSelected.
        bottomNavigation.selectedItemId = navigation.getItemId()
        bottomNavigation.setOnNavigationItemSelectedListener(this)
        // A null tint list leaves the icons in their own drawable colors.
        bottomNavigation.itemIconTintList = null
    }

    fun setBadgeVisible(visible: Boolean, animate: Boolean, itemId: Int) {
        // Assumes the bar's first child is its menu view and that item views follow enum order.
        // For example, R.id.action_coaching maps to COACHING, ordinal 2, the third item view. An
        // id missing from ordinalByActionId throws at the !!.
        val bottomNavigationMenuView = bottomNavigation.getChildAt(0) as BottomNavigationMenuView
        val ordinal = ordinalByActionId[itemId]!!
        val cartItemView: BottomNavigationItemView = bottomNavigationMenuView.getChildAt(ordinal.ordinal) as BottomNavigationItemView
        @Suppress("DEPRECATION")
        val badge = cartItemView.findViewById<View>(R.id.badge)
        // Hiding removes the badge if there is one, and showing returns early when one already
        // exists, so each item holds at most one badge view.
        if (!visible) {
            // remove badge
            if (badge != null) {
                cartItemView.removeView(badge)
            }
            return
        } else {
            // already displayed
            if (badge != null) {
                return
            }
        }

        // add badge
        val v = ImageView(RMONApplication.getInstance())
        @Suppress("DEPRECATION")
        v.setImageResource(R.drawable.bottom_nav_badge)
        @Suppress("DEPRECATION")
        v.id = R.id.badge
        cartItemView.addView(v)

        // animate (bounce)
        if (animate) {
            // Scales from 0 to full size around a pivot at half the badge's width and a quarter of
            // its height. With the overshoot interpolator the badge passes full size briefly
            // before settling, over 500 ms.
            val anim = ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.25f)
            anim.interpolator = OvershootInterpolator()
            anim.duration = 500
            v.startAnimation(anim)
        }
    }

    private fun observeProfileState() {
        viewModel.userProfileLiveData().observe(this, Observer { onProfileNotificationChanged(it) })
    }

    private fun observeEvents() {
        // Whether each notification kind was pending is captured once here and reused for every
        // later event. A kind that was absent at this point is handed over with animation when it
        // arrives.
        val coachingNotification = appComponent.pushNotificationManager.getCoachingNotification(activity)
        val hasCoachString = coachingNotification != null
        val dashboardNotification = appComponent.pushNotificationManager.getDashboardNotification(activity)
        val hasDashboardString = dashboardNotification != null
        viewModel.getEvent().observe(this, Observer { onSharedEvent(hasCoachString, hasDashboardString, it) })
    }

    private fun onProfileNotificationChanged(hasNotification: Boolean?) {
        // Null LiveData values are ignored.
        if (hasNotification == null) return
        navigation.handleProfileNotification(hasNotification)
    }

    private fun onSharedEvent(prevHasCoachString: Boolean, prevHasDashboardString: Boolean, event: SharedViewModel.Event?) {
        // Only PUSH_NOTIFICATION_RECEIVED is acted on; null and other events are ignored.
        event ?: return
        when (event) {
            SharedViewModel.Event.PUSH_NOTIFICATION_RECEIVED -> {
                val coachString = appComponent.pushNotificationManager.getCoachingNotification(activity)
                val dashboardString = appComponent.pushNotificationManager.getDashboardNotification(activity)
                if(coachString != null) navigation.handleCoachingPushNotification(coachString, !prevHasCoachString)
                if(dashboardString != null) navigation.handleDashboardPushNotification(dashboardString, !prevHasDashboardString)
            }

            else -> {

            }
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Tapping the current activity's own tab asks it to refresh instead of relaunching it.
        if (navigation.getItemId() == item.itemId) {
            navigation.onRefreshSelection()
        } else {
            // Starts the target with CLEAR_TOP and NEW_TASK, finishes this activity, and uses
            // no_anim for both sides of the transition.
            activity.startActivity(Intent(activity, ordinalByActionId[item.itemId]!!.activityClass).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK))
            activity.finish()
            activity.overridePendingTransition(R.anim.no_anim, R.anim.no_anim)
        }

        // Returning false tells BottomNavigationView not to mark the tapped item as selected, so
        // the highlight stays on the current activity's item.
        return false
    }

    /**
     * Declaration order must match the menu's item order, because setBadgeVisible uses ordinal as
     * a child index.
     */
    enum class GlobalActivityOrdinal(var activityClass: Class<out Any>) {
        DASHBOARD(DashboardActivity::class.java),
        HISTORY(HistoryActivity::class.java),
        COACHING(CoachingTabActivity::class.java),
        PROFILE(UserProfileActivity::class.java);

        companion object
    }
}
