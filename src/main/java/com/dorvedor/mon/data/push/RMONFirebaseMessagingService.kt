/*
 * Receives Firebase data messages and handles each one in one of two ways: it records a remote
 * config staleness flag, or it turns the payload into a PushNotification that the push
 * notification manager shows. By default the constructor takes its collaborators from the
 * application factory, so that factory must be ready before the system creates the service. New
 * tokens are saved through the same manager, and the device is then subscribed to a topic.
 */
package com.dorvedor.mon.data.push

import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.data.controller.AccountController
import com.dorvedor.mon.data.controller.AppPreferences
import com.dorvedor.mon.data.objects.PushNotification
import com.dorvedor.mon.data.push.notifications.RMONPushNotificationManager
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import java.util.concurrent.ThreadLocalRandom

class RMONFirebaseMessagingService(
    private val pushNotificationManager: RMONPushNotificationManager = RMONApplication.requireFactory().pushNotificationManager,
    private val appPreferencesData: AppPreferences = RMONApplication.requireFactory().deviceSettings,
    private val loginManager: AccountController = RMONApplication.requireFactory().syncController
) : FirebaseMessagingService() {
    companion object {
        private const val CONFIG_STATE = "CONFIG_STATE"
        private const val STALE = "STALE"
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        AppLog.debug("com.dorvedor.mon.net", "From: ${remoteMessage.from}")

        if (remoteMessage.data.isEmpty()) {
            return
        }

        // A config state message is handled on its own and is never shown, even when no user is
        // signed in. Any value other than STALE stores false.
        if (remoteMessage.data.containsKey(CONFIG_STATE)) {
            val isStale = remoteMessage.data[CONFIG_STATE].equals(STALE)
            AppLog.debug("com.dorvedor.mon.remote_config", "Message received - remote config state == stale ? $isStale")
            appPreferencesData.putBoolean("com.dorvedor.mon.app.preferences.remote_config_stale", isStale)
            return
        }

        // Push payloads are dropped when there are no valid credentials, before any parsing takes
        // place.
        if (remoteMessage.data.isEmpty() || !loginManager.hasValidCredentials()) {
            return
        }

        AppLog.debug("com.dorvedor.mon.net", "Message Notification Body: ${remoteMessage.data}")
        val notification = PushNotification.fromRemoteMessage(remoteMessage)
        if (notification == null) {
            AppFileLog.log(AppFileLog.LogType.Net, "Received unsupported push notification!")
        }

        val accountIdentifier = notification?.data?.accountIdentifier
        val currentUser = loginManager.getCurrentUser()
        val type = RMONPushNotificationManager.PushType.fromPushNotification(notification)

        // A notification is shown only when the payload parses, names an account that matches the
        // current user ignoring case, and maps to a known push type. A message for a different
        // account is dropped.
        if (notification == null || accountIdentifier == null ||
            !accountIdentifier.equals(currentUser?.accountIdentifier, true) || type == null) {
            AppFileLog.log(AppFileLog.LogType.Net, "Ignoring push notification")
            return
        }

        // Each notification gets a fresh random id here, just before display.
        val pushId = ThreadLocalRandom.current().nextInt()
        AppFileLog.log(AppFileLog.LogType.Net, "PushId generated: $pushId")
        notification.id = pushId
        pushNotificationManager.showNotification(notification)
    }

    /**
     * Called when the messaging token is updated.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        AppLog.debug("com.dorvedor.mon.push", "Refreshed token")
        pushNotificationManager.saveToken(token)

        // Firebase Remote config token
        FirebaseMessaging.getInstance().subscribeToTopic("PUSH_RC")
    }
}
