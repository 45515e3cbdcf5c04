/*
 * Turns connection status updates from an accessory into enabling or cancelling scheduled
 * reconnection for that device. registerListener attaches an Observer to the accessory's status
 * observable, on API levels above 30 only, and each update passes through
 * onConnectionStatusChanged into setDeviceReconnect. Enabling must pass a chain of checks before
 * the Bluetooth repository is asked to reconnect: a logged-in user with valid credentials, a
 * device id equal to the user's FG device, and on Android 12 and later the Bluetooth permissions.
 * unregisterListener disables reconnection and then removes the stored observer.
 */
package com.dorvedor.mon.bluetooth

import android.content.Context
import android.os.Build
import com.dorvedor.bluetooth.arch.api.ConnectionEventListener
import com.dorvedor.bluetooth.arch.api.ListenerRegistry
import com.dorvedor.bluetooth.arch.api.DorvedorConnectionApi
import com.dorvedor.bluetooth.arch.connection.BluetoothConnectionStatus
import com.dorvedor.bluetooth.arch.connection.DorvedorDevice
import com.dorvedor.bluetooth.util.AndroidVersion
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.model.controller.ContextProvider
import com.dorvedor.mon.data.controller.AccountController
import com.dorvedor.mon.data.model.DebugErrors
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.BluetoothDeviceRepository
import com.dorvedor.mon.data.workmanager.WorkManagerScheduler
import com.dorvedor.mon.factory.SharedRepositoryFactory
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.handler.DiscoverPermissionHandler
import java.util.Observable
import java.util.Observer

class DeviceReconnector(
        private val appContext: Context,
        private val deviceController: ConnectionEventListener,
        private val loginManager: AccountController,
        private val workManager: WorkManagerScheduler,
        private val sharedRepositoryFactory: SharedRepositoryFactory
) : ListenerRegistry, ContextProvider {

    /**
     * Holds only the observer from the latest registerListener call; unregisterListener removes
     * this one, whatever accessory it is given.
     */
    private var connectionObserver: Observer? = null

    override fun getContext(): Context {
        return appContext
    }
    
    /**
     * A connected status, or a reconnect-allowed status with nobody logged in, disables
     * reconnection. Otherwise a reconnect-allowed status that deviceController.canReconnect
     * accepts enables it. Example: a drop with allowReconnect true, a logged-in user and
     * canReconnect true gives setDeviceReconnect(id, true). Any other status leaves the schedule
     * unchanged.
     */
    private fun onConnectionStatusChanged(device: DorvedorDevice<*>, @Suppress("UNUSED_PARAMETER") o: Observable?, arg: Any?) {
        if (arg !is BluetoothConnectionStatus) return

        val status = arg
        if (status.isConnected || (status.allowReconnect() && loginManager.getCurrentUser() == null)) {
            setDeviceReconnect(device.deviceId, false)
        } else if (status.allowReconnect() && deviceController.canReconnect(device.deviceId)) {
            setDeviceReconnect(device.deviceId, true)
        }
    }
    
    override fun registerListener(accessory: DorvedorConnectionApi) {
        if (Build.VERSION.SDK_INT > 30) {
            val device = accessory.connectedDevice
            // The device is read once here, so every later status update is treated as coming from
            // the device connected at registration.
            connectionObserver = Observer { o, arg -> onConnectionStatusChanged(device, o, arg) }

            val connectionStatusObservable = accessory.connectionStatusObservable
            connectionStatusObservable.addObserver(connectionObserver)
        }
    }
    
    override fun setDeviceReconnect(deviceId: String, reconnect: Boolean) {
        if (deviceId.isEmpty()) {
            RMONApplication.logAnalyticsError(DebugErrors.BLUETOOTH_ERROR_8)
            return
        }

        if (!reconnect) {
            workManager.cancelDeviceReconnection(
                deviceId = deviceId,
                logCancelReason = "reconnection has been disabled"
            )

        } else {
            val loggedInUser = loginManager.getCurrentUser()
            // Without a user or valid credentials, any scheduled reconnection for the device is
            // cancelled rather than just skipped.
            if (loggedInUser == null || !loginManager.hasValidCredentials()) {
                RMONApplication.logAnalyticsError(DebugErrors.BLUETOOTH_ERROR_2)
                AppFileLog.log(AppFileLog.LogType.Bluetooth, "Need to be logged in to enable reconnection!")

                workManager.cancelDeviceReconnection(
                    deviceId = deviceId,
                    logCancelReason = "user not logged in"
                )
                
                return
            }

            val fgDevice = loggedInUser.getRMON_FGDevice()
            // A null FG device also fails this comparison; this branch returns without cancelling
            // existing reconnection work.
            if (fgDevice?.bluetoothDeviceId != deviceId) {
                RMONApplication.logAnalyticsError(DebugErrors.BLUETOOTH_ERROR_19)
                AppFileLog.log(AppFileLog.LogType.Bluetooth, "Previous device trying to reconnect!")
                return
            }
            
            val bleRepo =
                    (sharedRepositoryFactory.getRepository(SharedId.BLUETOOTH) as BluetoothDeviceRepository)
            
            if (AndroidVersion.isAtLeastAndroid12()) {
                // Permissions are checked against the application context from RMONApplication,
                // not appContext.
                val canReconnect = DiscoverPermissionHandler.hasRequiredPermissions(RMONApplication.getInstance().getContext(), bleRepo)
                if (!canReconnect) {
                    RMONApplication.logAnalyticsError(DebugErrors.BLUETOOTH_ERROR_20)
                    AppFileLog.log(AppFileLog.LogType.Bluetooth, "Bluetooth required permissions are not granted!")

                    workManager.cancelDeviceReconnection(
                        deviceId = deviceId,
                        logCancelReason = "permissions not granted"
                    )
                    
                    return
                }
            }

            bleRepo.reconnect(this, deviceId)
        }
    }
    
    override fun unregisterListener(accessory: DorvedorConnectionApi) {
        val device = accessory.connectedDevice
        val observable = accessory.connectionStatusObservable

        // Reconnection is disabled for the device before the observer is detached.
        setDeviceReconnect(device.deviceId, false)
        observable.deleteObserver(connectionObserver)
    }
}
