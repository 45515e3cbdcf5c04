/*
 * Schedules and cancels two kinds of periodic background work through one lazily fetched
 * WorkManager. The first is a reconnection job per device, whose unique name, tag and input are
 * all the device id. The second is a single FCM token sync job with a fixed unique name. Turning
 * enabled off cancels all queued work. The enqueue methods do not read that flag.
 * DeviceReconnectionWork reads the device id under the same input key used here, and
 * SyncFCMTokenWork calls cancelSyncFcmToken to stop itself.
 */
package com.dorvedor.mon.data.workmanager

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.dorvedor.mon.data.workmanager.work.DeviceReconnectionWork
import com.dorvedor.mon.data.workmanager.work.SyncFCMTokenWork
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.utils.AppSettings
import java.util.concurrent.TimeUnit

class WorkManagerScheduler : WorkLoggable {
    /**
     * Lazy, so the application instance is needed only at the first schedule or cancel, not when
     * this object is constructed.
     */
    private val workManager: WorkManager by lazy { WorkManager.getInstance(RMONApplication.getInstance()) }

    /**
     * Switched off at start-up (AppInitializer): the work an earlier process left queued is cancelled;
     * what the running app asks for afterwards is queued.
     */
    var enabled: Boolean = true
        set(value) {
            field = value
            // Cancels every job of this WorkManager, not only those queued here. Setting true
            // changes nothing else.
            if (!value) workManager.cancelAllWork()
        }

    /**
     * Schedule a periodic Worker job every [DEVICE_RECONNECTION_INTERVAL_IN_MIN] minutes, with a device identifier as input
     */
    fun enqueueDeviceReconnection(deviceId: String) {
        // Linear backoff of 20 s applies when the worker returns retry, as DeviceReconnectionWork
        // does after enabling reconnection: 20 s, 40 s, 60 s and so on.
        val workRequest = PeriodicWorkRequest
            .Builder(
                DeviceReconnectionWork::class.java,
                DEVICE_RECONNECTION_INTERVAL_IN_MIN,
                TimeUnit.MINUTES
            )
            .addTag(deviceId)
            .setBackoffCriteria(
                BackoffPolicy.LINEAR,
                20000,
                TimeUnit.MILLISECONDS
            )
            .setInputData(
                Data.Builder()
                    .putString("com.dorvedor.mon.data.workmanager.work.device_id", deviceId)
                    .build()
            )
            .build()

        // REPLACE cancels any job already queued for this device and starts its period again.
        workManager.enqueueUniquePeriodicWork(
            deviceId,
            ExistingPeriodicWorkPolicy.REPLACE,
            workRequest
        )
    }

    fun cancelDeviceReconnection(deviceId: String, logCancelReason: String) {
        log("Cancelling device reconnection work for id {$deviceId} - reason:$logCancelReason")
        // The unique name is the device id, so only that device's job stops.
        workManager.cancelUniqueWork(deviceId)
    }

    /**
     * Schedule on build unique sync Worker job, no inputs
     */
    fun requestSyncFcmToken(force: Boolean) {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        // The setting is read as seconds, and WorkManager raises any periodic interval below its
        // 15-minute minimum to that minimum.
        val syncTokenInterval = AppSettings.getSyncTokenInterval().toLong()
        val work = PeriodicWorkRequest.Builder(
            SyncFCMTokenWork::class.java,
            syncTokenInterval,
            TimeUnit.SECONDS
        )
            .setBackoffCriteria(
                BackoffPolicy.LINEAR, 20000,
                TimeUnit.MILLISECONDS
            )
            .setConstraints(constraints)
            .build()

        // With KEEP an existing job stays as it is, interval included, so a changed setting takes
        // effect only on a forced call.
        workManager.enqueueUniquePeriodicWork(
            SYNC_FCM_WORK_UNIQUE_ID,
            if (force) ExistingPeriodicWorkPolicy.REPLACE else ExistingPeriodicWorkPolicy.KEEP,
            work
        )
        log("Requested SyncFCMTokenWork with $syncTokenInterval seconds interval")
    }

    /**
     * Cancel on build unique sync Worker job
     */
    fun cancelSyncFcmToken() {
        log("CANCELING: SyncFCMTokenWork")
        workManager.cancelUniqueWork(SYNC_FCM_WORK_UNIQUE_ID)
    }

    companion object {
        /**
         * Equal to WorkManager's minimum periodic interval.
         */
        private const val DEVICE_RECONNECTION_INTERVAL_IN_MIN = 15L
        private const val SYNC_FCM_WORK_UNIQUE_ID = "com.dorvedor.mon.data.workmanager.work.sync_fcm_unique_id"
    }

}
