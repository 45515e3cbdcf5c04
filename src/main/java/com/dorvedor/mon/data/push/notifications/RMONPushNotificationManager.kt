/*
 * Links FCM pushes to the app's screens. showNotification turns a push into a system notification
 * and also stores it; storeNotification keeps one pending push per area, coaching or dashboard,
 * for the navigation to read. Observers added with addObserver get the received and enabled
 * events, always on the main thread. The companion holds the notification channel and the helpers
 * that open the system notification settings, with or without a request code for a result.
 */
package com.dorvedor.mon.data.push.notifications

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Observer
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.controller.AnalyticsTracker
import com.dorvedor.mon.data.controller.AccountController
import com.dorvedor.mon.data.controller.RMONDatabaseController
import com.dorvedor.mon.data.model.SharedViewModel
import com.dorvedor.mon.data.objects.PushNotification
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.workflow.patient.coaching.CoachingTabActivity
import com.dorvedor.mon.presentation.workflow.patient.dashboard.cardui.DashboardActivity
import com.dorvedor.myair.canada.R

/**
 * Push notifications of the signed-in user: keeps the FCM token, shows a received push as a
 * system notification that opens its screen (coaching or dashboard), and keeps the latest coaching
 * and dashboard push until the navigation has shown it.
 */
class RMONPushNotificationManager(
    private val appServices: AppServices,
    private val accountController: AccountController,
    private val analyticsTracker: AnalyticsTracker,
    private val databaseController: RMONDatabaseController
) {
    /**
     * The kinds of push the server sends, by the pushType of the push's data. The first two are
     * shown in coaching, the others on the dashboard.
     */
    enum class PushType {
        COACHING_TIP,
        SLEEP_LIBRARY,
        SCORE_TIP,
        DASHBOARD,
        WEB_TIP,
        SURVEY;

        val isCoaching: Boolean
            get() = this == COACHING_TIP || this == SLEEP_LIBRARY

        companion object {
            /**
             * Matches the pushType by name, ignoring case and underscores ("coachingTip" is
             * COACHING_TIP). Null when there is no pushType or it is unknown.
             */
            @JvmStatic
            fun fromPushNotification(notification: PushNotification?): PushType? {
                val name = notification?.data?.pushTypeName ?: return null
                // Underscores are dropped on both sides before a case-blind compare, so "web_tip",
                // "WebTip" and "WEBTIP" all give WEB_TIP; names that differ only in underscores
                // would match the first declared constant.
                return values().firstOrNull { it.name.replace("_", "").equals(name.replace("_", ""), true) }
            }
        }
    }

    /**
     * Guarded by its own monitor for add, for remove and for the copy taken in notifyObservers.
     */
    private val observers = mutableListOf<Observer<SharedViewModel.Event>>()
    /**
     * Delivers every observer event on the main thread, whichever thread raised it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds one pending push per area; a newer push of the same area replaces the older one.
     */
    private var coachingNotification: PushNotification? = null
    private var dashboardNotification: PushNotification? = null
    /**
     * Null until the first onAppResumed, so that first call only records the state and never fires
     * the enabled event.
     */
    private var pushWasEnabled: Boolean? = null

    private val context: Context
        get() = appServices.appContextGetter.getContext()

    fun addObserver(observer: Observer<SharedViewModel.Event>) {
        synchronized(observers) { observers.add(observer) }
    }

    fun removeObserver(observer: Observer<SharedViewModel.Event>) {
        synchronized(observers) { observers.remove(observer) }
    }

    private fun notifyObservers(event: SharedViewModel.Event) {
        // The list is copied under the lock and delivered later, so observers added or removed in
        // the meantime do not change this delivery.
        val current = synchronized(observers) { observers.toList() }
        mainHandler.post { current.forEach { it.onChanged(event) } }
    }

    /**
     * Keeps the new token and has it sent to the server again, replacing any scheduled sync.
     */
    fun saveToken(token: String) {
        appServices.deviceSettings.setPushToken(token)
        appServices.workManager.requestSyncFcmToken(true)
    }

    /**
     * Keeps the push for the navigation (coaching or dashboard badge) and tells the observers.
     */
    fun storeNotification(notification: PushNotification) {
        // A push without a known pushType is dropped here, and observers hear nothing of it.
        val type = PushType.fromPushNotification(notification) ?: return
        if (type.isCoaching) coachingNotification = notification else dashboardNotification = notification
        notifyObservers(SharedViewModel.Event.PUSH_NOTIFICATION_RECEIVED)
    }

    /**
     * Unlike getPushNotification, these two leave the pending push in place.
     */
    fun getCoachingNotification(activity: Activity): PushNotification? = coachingNotification

    fun getDashboardNotification(activity: Activity): PushNotification? = dashboardNotification

    /**
     * The pending coaching push, handed out once; an empty push when there is none.
     */
    fun getPushNotification(activity: Activity): PushNotification {
        val notification = coachingNotification ?: return PushNotification(null, null)
        // The slot is cleared on read, so a second call returns the empty push; the dashboard slot
        // is untouched.
        coachingNotification = null
        return notification
    }

    fun clearSleepLibraryNotification() {
        // Only a pending sleep library push is cleared; a coaching tip stays.
        if (PushType.fromPushNotification(coachingNotification) == PushType.SLEEP_LIBRARY) {
            coachingNotification = null
        }
    }

    /**
     * Shows the push as a system notification. Tapping it opens coaching or the dashboard with the
     * push as extra; dismissing it goes to DismissPushNotificationBroadcastReceiver.
     */
    fun showNotification(notification: PushNotification) {
        val type = PushType.fromPushNotification(notification) ?: return
        // The id also serves as the notification id and as both PendingIntent request codes.
        // Pushes without an id all use 0, so a later one replaces the earlier notification, and
        // FLAG_UPDATE_CURRENT gives it the new extras.
        val id = notification.id ?: 0
        appServices.deviceSettings.addPushNotificationId(id)
        // The push is stored before the system notification is built, so the badge and the
        // observers update even when showing the notification fails below.
        storeNotification(notification)
        // From API level O the channel must exist before notify; creating an existing channel
        // again is allowed.
        createChannel(context)

        val json = notification.toJson()
        val screen = if (type.isCoaching) CoachingTabActivity::class.java else DashboardActivity::class.java
        // NEW_TASK lets the screen start from outside any task; CLEAR_TOP closes the activities
        // above an existing instance of that screen.
        val open = Intent(context, screen)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra("com.dorvedor.mon.opened_from_push_notification", true)
            .putExtra("com.dorvedor.mon.push_notification", json)
        val dismiss = Intent(context, DismissPushNotificationBroadcastReceiver::class.java)
            .putExtra("com.dorvedor.mon.push_notification", json)
        // Recent Android releases require every PendingIntent to declare its mutability, and these
        // are immutable; UPDATE_CURRENT refreshes the extras of a matching pending intent.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

        val built = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_myair_notification)
            .setContentTitle(notification.notification?.title)
            .setContentText(notification.notification?.body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(notification.notification?.body))
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, id, open, flags))
            .setDeleteIntent(PendingIntent.getBroadcast(context, id, dismiss, flags))
            .build()
        try {
            NotificationManagerCompat.from(context).notify(id, built)
        } catch (e: SecurityException) {
            // Without the notification permission the push stays only as a badge.
            AppLog.debug("com.dorvedor.mon.push", "Notification not shown: ${e.message}")
        }
    }

    fun cancelNotifications() {
        // cancelAll removes every notification of the app; then both pending slots and the stored
        // ids are cleared, and observers get no event.
        clearNotifications(context)
        coachingNotification = null
        dashboardNotification = null
        appServices.deviceSettings.clearPushNotifications()
    }

    fun isPushEnabled(): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * When system notifications were switched on while the app was away, the observers hear of it.
     */
    fun onAppResumed() {
        val enabled = isPushEnabled()
        // For example, disabled on one resume and enabled on the next fires the event once;
        // enabled followed by enabled fires nothing.
        if (pushWasEnabled == false && enabled) {
            onPushNotificationsEnabled()
        }
        pushWasEnabled = enabled
    }

    fun onFirstLaunch() {
        // Creating the channel up front makes it appear in the system settings before any push
        // arrives.
        createChannel(context)
    }

    fun onPushNotificationsEnabled() {
        notifyObservers(SharedViewModel.Event.PUSH_NOTIFICATIONS_ENABLED)
    }

    companion object {
        /**
         * Changing this id creates a new channel, and the user's settings on the old channel do
         * not carry over.
         */
        private const val CHANNEL_ID = "com.dorvedor.mon.push"

        private fun createChannel(context: Context) {
            // Below O there are no channels, and the builder ignores CHANNEL_ID.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    CHANNEL_ID,
                    context.getString(R.string.notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                channel.description = context.getString(R.string.notification_channel_description)
                context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
            }
        }

        @JvmStatic
        fun clearNotifications(context: Context) {
            NotificationManagerCompat.from(context).cancelAll()
        }

        @JvmStatic
        fun enablePushNotifications(activity: Activity) {
            // Coaching re-checks the permission when the settings screen returns request code 10.
            openSettings(activity, 10)
        }

        @JvmStatic
        fun disablePushNotifications(activity: Activity) {
            // No request code is passed, so the settings open with startActivity and no result
            // comes back.
            openSettings(activity)
        }

        /**
         * Opens the system settings of the app's notifications, where the user switches them on.
         */
        @JvmStatic
        fun openNotificationSettings(context: Context, event: SharedViewModel.Event) {
            // The notification settings screen re-enables the channel when it gets 11 (coaching) or 12 (cleaning) back.
            openSettings(context, when (event) {
                SharedViewModel.Event.SYSTEM_NOTIFICATIONS_DISABLED_COACHING -> 11
                SharedViewModel.Event.SYSTEM_NOTIFICATIONS_DISABLED_CLEANING -> 12
                else -> null
            })
        }

        /**
         * Null when the push, its data or its section is missing.
         */
        @JvmStatic
        fun getSection(notification: PushNotification?): String? = notification?.data?.section

        private fun openSettings(context: Context, requestCode: Int? = null) {
            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            // Starting an activity from a non-Activity context needs NEW_TASK; an Activity with a
            // code uses startActivityForResult, so that Activity's onActivityResult sees the code.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (context is Activity && requestCode != null) context.startActivityForResult(intent, requestCode)
            else context.startActivity(intent)
        }
    }
}
