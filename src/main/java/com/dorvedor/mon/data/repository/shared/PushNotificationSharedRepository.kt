/*
 * Shared repository that passes event observers on to the push notification manager and sends the
 * device's push token to the server. syncPushToken first needs a logged-in user with a device. It
 * takes the token from stored preferences in offline mode or from Firebase Messaging otherwise,
 * saves it, then suspends until an UpdateNotificationsTask callback answers. The server response,
 * a timeout or an exception each becomes a SyncResult, and an unassigned-equipment error counts as
 * unsupported rather than failed.
 */
package com.dorvedor.mon.data.repository.shared

import androidx.lifecycle.Observer
import com.google.firebase.messaging.FirebaseMessaging
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.model.SharedViewModel
import com.dorvedor.mon.data.net.appsync.api.ResponseError
import com.dorvedor.mon.data.net.appsync.task.UpdateNotificationsTask
import com.dorvedor.mon.data.push.notifications.RMONPushNotificationManager
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.base.SharedRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.workflow.patient.profile.notifications.MyNotificationsData
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.utils.AppSettings
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.resume
import type.UpdateUserInput

class PushNotificationSharedRepository(appComponent: AppServices = RMONApplication.requireFactory()) : SharedRepository(appComponent) {
    /**
     * SYNC_NOT_SUPPORTED covers both a missing user or device and the server's
     * equipment-not-assigned error.
     */
    enum class SyncResult {
        SUCCESS, SYNC_NOT_SUPPORTED, ERROR
    }

    private val pushNotificationManager: RMONPushNotificationManager = appComponent.pushNotificationManager

    private val sharedId = SharedId.PUSH_NOTIFICATION

    override fun resetAdditionalFields() {
        //Empty
    }

    fun addObserver(observer: Observer<SharedViewModel.Event>) {
        pushNotificationManager.addObserver(observer)
    }

    fun removeObserver(observer: Observer<SharedViewModel.Event>) {
        pushNotificationManager.removeObserver(observer)
    }

    suspend fun syncPushToken(): SyncResult {
        // Check if we are logged in
        val user = loginManager.getUserWithValidCredentials()

        if (user == null || !user.hasDevice()) {
            return SyncResult.SYNC_NOT_SUPPORTED
        }

        val fcmToken: String = if (AppSettings.isOfflineModeEnabled) {
            // In offline mode a missing stored value gives an empty token, which is still saved
            // and sent.
            appPreferencesData.getString("com.dorvedor.mon.app.preferences.push_token") ?: ""
        } else {
            // await() suspends until Firebase returns the token, and because it sits outside the
            // try below, a failure here reaches the caller.
            FirebaseMessaging.getInstance().token.await()
        }

        // Saved before the server call, so the stored token changes even when the sync fails.
        appPreferencesData.setPushToken(fcmToken)

        AppLog.debug("com.dorvedor.mon.push", "FcmToken pulled, Starting syncPushToken")

        return try {
            // After 10000 ms withTimeout throws TimeoutCancellationException, which the catch
            // below turns into ERROR because its message lacks the equipment code.
            withTimeout(10000) {
                suspendCancellableCoroutine { continuation ->
                    val updateUserInput = UpdateUserInput.builder().pushToken(fcmToken).build()

                    val callback = ResponseCallback<MyNotificationsData> { response ->
                        if (continuation.isActive) {
                            val result = when {
                                response.isSuccessful -> SyncResult.SUCCESS
                                // Needs an exact match between the error message and the equipment
                                // code, unlike the case-insensitive substring test in the catch.
                                ResponseError.EQUIPMENT_NOT_ASSIGNED.stringErrorCode == response.errorMessage -> SyncResult.SYNC_NOT_SUPPORTED
                                else -> SyncResult.ERROR
                            }
                            continuation.resume(result)
                        }
                    }

                    val syncTask = UpdateNotificationsTask(updateUserInput, callback)
                    syncTask.execute()
                }
            }
        } catch (e: java.lang.Exception) {
            analyticsManager.logException(e)
            e.printStackTrace()
            val errorMessage = e.message
            // Because ignoreCase is true, the code may appear anywhere in the message, in any
            // letter case.
            if (errorMessage != null && errorMessage.contains(ResponseError.EQUIPMENT_NOT_ASSIGNED.stringErrorCode, true)) {
                SyncResult.SYNC_NOT_SUPPORTED
            } else {
                SyncResult.ERROR
            }
        }
    }
}
