/*
 * Periodic worker that decides whether to turn on Bluetooth reconnection for the device id in its
 * input data. If so, it asks the bluetooth service to enable it. The checks run in a fixed order,
 * and each one ends the run early: input present, the application flag, an existing connection,
 * Bluetooth availability, a logged-in user, the user's device id matching the input, and, on
 * Android 12 and later, permissions. Failure ends only this run of the periodic job. Enabling
 * reconnection returns retry, so the scheduler's 20 s linear backoff brings the worker back to
 * check the connection again.
 */
package com.dorvedor.mon.data.workmanager.work

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.dorvedor.bluetooth.util.AndroidVersion
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.data.model.DebugErrors
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.BluetoothDeviceRepository
import com.dorvedor.mon.data.workmanager.WorkLoggable
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.handler.DiscoverPermissionHandler

/**
 * Worker class, used for reconnecting to a Bluetooth device with a setup interval.
 */
class DeviceReconnectionWork(
    appContext: Context,
    workerParams: WorkerParameters,
    private val appComponent: AppServices
) :
    Worker(appContext, workerParams), WorkLoggable {

    /**
     * Matches the (Context, WorkerParameters) signature that WorkManager's default factory calls
     * by reflection, and takes the services from the application.
     */
    @Suppress("unused")
    constructor(
        appContext: Context, workerParams: WorkerParameters
    ) : this(
        appContext, workerParams, RMONApplication.requireFactory()
    )

    override fun doWork(): Result {
        val deviceId = inputData.getString("com.dorvedor.mon.data.workmanager.work.device_id")

        log("executing work for $deviceId")

        if (deviceId == null) {
            log("FAILURE - no device id provided to reconnect to")
            return Result.failure()
        }

        // Stops whenever the application's isFlagEnabled is false.
        if (!RMONApplication.getInstance().isFlagEnabled) {
            log("FAILURE - app is not in foreground")
            return Result.failure()
        }

        val bluetoothRepository =
            appComponent.sharedRepositories.getRepository(SharedId.BLUETOOTH) as BluetoothDeviceRepository

        // Once a device is connected the retry loop ends here with success.
        if (bluetoothRepository.getConnectedLiveData().value == true) {
            log("SUCCESS - connected device exists")
            return Result.success()
        }

        // Returns success, not failure, so no backoff runs, and the next period checks again.
        if (!bluetoothRepository.isAvailable) {
            log("FAILURE - Bluetooth is turned off")
            return Result.success()
        }

        // The run block logs and then returns from doWork itself.
        val user = appComponent.syncController.getCurrentUser() ?: run {
            RMONApplication.logAnalyticsError(DebugErrors.BLUETOOTH_ERROR_26)
            log("FAILURE - no logged in user")
            AppFileLog.log(AppFileLog.LogType.Bluetooth, "Need to be logged in to toggle reconnection!")
            return Result.failure()
        }

        val currentDeviceId = user.getRMON_FGDevice()?.bluetoothDeviceId
        if (currentDeviceId == null) {
            log("FAILURE - user does not have device to reconnect to")
            return Result.failure()
        }

        // A job queued for an earlier device fails here, so only the user's current device is
        // reconnected.
        if (deviceId != currentDeviceId) {
            log("FAILURE - id mismatch, provided {$deviceId} but current user has {$currentDeviceId}")
            return Result.failure()
        }

        // The permission check is skipped below Android 12.
        if (AndroidVersion.isAtLeastAndroid12() && !DiscoverPermissionHandler.hasRequiredPermissions(
                RMONApplication.getInstance(),
                bluetoothRepository
            )
        ) {
            log("FAILURE - preconditions for reconnection not fulfilled")
            return Result.failure()
        }

        log("Enabling reconnection... RETRY for success or failure result")
        // Reconnection is switched on before the retry. The next attempt then sees either a
        // connection (success) or no connection, and enables reconnection again.
        appComponent.bluetoothService.setReconnectEnabled(deviceId, true)
        return Result.retry()
    }
}
