/*
 * Handles the broadcast sent when a push notification is dismissed. It reads the notification JSON
 * from an intent extra and clears the local sleep library notification when the payload references
 * one. For surveys, it also tells the server through the notification repository that the survey
 * notification was cleared. A missing or unparsable extra ends processing silently.
 */
package com.dorvedor.mon.data.push.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.data.objects.PushNotification
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.NotificationRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import type.NotificationAction

/*
 * Receive broadcast intents from Firebase Notifications.
 * This will advise the server that a notification has been dismissed.
 */
class DismissPushNotificationBroadcastReceiver(private val appComponent: AppServices = RMONApplication.requireFactory()) : BroadcastReceiver() {

    companion object {
        private fun logClearResult(result: RMONResponse<GenericServerResponse>) {
            AppLog.debug("com.dorvedor.mon.push", "Push dismissal clear notification mutation result: $result")
        }
    }

    /**
     * If the repository lookup yields null, the safe call skips the mutation with no log. The
     * result callback only logs the outcome.
     */
    private fun dismissNotification(notificationId: String, action: NotificationAction, sentByUser: Boolean) {
        (appComponent.sharedRepositories.getRepository(SharedId.SERVER_NOTIFICATION) as NotificationRepository?)?.clearNotification(notificationId, action, sentByUser, null, null) { result: RMONResponse<GenericServerResponse> -> logClearResult(result) }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val notificationJsonString = intent.getStringExtra("com.dorvedor.mon.push_notification") ?: return
        val notification = PushNotification.fromJson(notificationJsonString) ?: return
        if (notification.data?.sleepLibraryId != null) {
            appComponent.pushNotificationManager.clearSleepLibraryNotification()
        }
        val surveyUsageId = notification.data?.surveyId
        val type = RMONPushNotificationManager.PushType.fromPushNotification(notification)
        // Only survey pushes with a non-blank survey id reach the server, and they are marked as
        // not sent by the user. Other types stop after the local sleep library step.
        if (type == RMONPushNotificationManager.PushType.SURVEY && !surveyUsageId.isNullOrBlank()) {
            AppLog.debug("com.dorvedor.mon.push", "Push dismissal clearing notification: $surveyUsageId")
            dismissNotification(surveyUsageId, NotificationAction.survey, false)
        }
    }
}
