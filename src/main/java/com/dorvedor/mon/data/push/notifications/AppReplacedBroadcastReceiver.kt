package com.dorvedor.mon.data.push.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dorvedor.mon.data.controller.AppPreferences
import com.dorvedor.mon.presentation.ui.base.RMONApplication

/**
 * Component receiving ACTION_MY_PACKAGE_REPLACED intent that informs about app update. Allows us to do some rehousekeeping after app update
 */
//   ACTION_MY_PACKAGE_REPLACED: ```The user has upgraded his application. This intent is sent to the newly installed package.```
class AppReplacedBroadcastReceiver(private val appPreferencesData: AppPreferences = RMONApplication.requireFactory().deviceSettings) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Other actions are ignored, so stored notifications are cleared only after this package
        // is updated.
        if (intent.action == Intent.ACTION_MY_PACKAGE_REPLACED) {
            onAppReplaced()
        }
    }

    /**
     * Clears push notifications kept in preferences so that none carry over across an app update.
     */
    fun onAppReplaced() {
        appPreferencesData.clearPushNotifications()
    }
}
