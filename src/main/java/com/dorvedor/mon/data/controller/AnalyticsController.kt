/*
 * Every tracking call ends in the app log or in private preferences. The choices stored in
 * preferences gate sendEvent and logException, while user properties and custom dimensions live
 * only in memory and are lost when the process ends.
 */
package com.dorvedor.mon.data.controller

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.controller.AnalyticsTracker
import com.dorvedor.mon.common.model.controller.ContextProvider
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's analytics tracker. Events, screens and reported exceptions go to the app log while the
 * user's choices allow it: tracking (unset until the country or the user decides), analytics and
 * crash-report permissions. The choices and the user identifier are kept in preferences so they
 * outlive the process; user properties and custom dimensions are attached to every event.
 */
class AnalyticsController(private val contextGetter: ContextProvider) : AnalyticsTracker() {

    /**
     * Lazy, so the context is first needed when a method touches preferences, not at construction.
     */
    private val preferences: SharedPreferences by lazy {
        contextGetter.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    }
    /**
     * Concurrent maps let these be written from any thread while sendEvent reads them.
     */
    private val userProperties = ConcurrentHashMap<String, String>()
    private val customDimensions = ConcurrentHashMap<String, String>()

    /**
     * Three states: no stored key gives null, otherwise the stored boolean.
     */
    override fun isTrackingEnabled(): Boolean? =
        if (preferences.contains(KEY_TRACKING)) preferences.getBoolean(KEY_TRACKING, false) else null

    /**
     * null clears the choice, so the next sign-in decides again.
     */
    override fun setTrackingEnabled(enabled: Boolean?) {
        if (enabled == null) {
            preferences.edit().remove(KEY_TRACKING).apply()
        } else {
            preferences.edit().putBoolean(KEY_TRACKING, enabled).apply()
        }
    }

    override fun logException(throwable: Throwable) {
        // Defaults to true, so exceptions are logged until setPermissions stores false for
        // dataUpload.
        if (!preferences.getBoolean(KEY_CRASH_REPORTS, true)) {
            return
        }
        AppLog.error(TAG, "exception: $throwable", throwable)
    }

    override fun setUserProperty(key: String, value: String) {
        userProperties[key] = value
    }

    override fun sendEvent(event: String, argument: Bundle) {
        // Only an explicit false blocks; an undecided (null) tracking choice with no stored
        // permissions still logs the event.
        if (isTrackingEnabled() == false || !preferences.getBoolean(KEY_ANALYTICS, true)) {
            return
        }
        val params = argument.keySet().associateWith { argument.get(it) }
        // An unset user identifier prints as an empty string.
        AppLog.debug(TAG, "event $event $params user=${preferences.getString(KEY_USER_ID, "")} " +
                "properties=$userProperties dimensions=$customDimensions")
    }

    override fun setPermissions(analytics: Boolean, dataUpload: Boolean) {
        // dataUpload is stored as the crash-report permission that logException reads.
        preferences.edit()
            .putBoolean(KEY_ANALYTICS, analytics)
            .putBoolean(KEY_CRASH_REPORTS, dataUpload)
            .apply()
    }

    override fun setUserIdentifier(user: String?) {
        // Putting null removes the stored key, so later events print an empty user.
        preferences.edit().putString(KEY_USER_ID, user).apply()
    }

    override fun setCustomDimension(key: String, value: String) {
        customDimensions[key] = value
    }

    companion object {
        private const val TAG = "com.dorvedor.mon.analytics"
        private const val PREFERENCES_NAME = "com.dorvedor.mon.analytics"
        private const val KEY_TRACKING = "tracking_enabled"
        private const val KEY_ANALYTICS = "analytics_permission"
        private const val KEY_CRASH_REPORTS = "crash_report_permission"
        private const val KEY_USER_ID = "user_identifier"
    }
}
