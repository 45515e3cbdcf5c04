package com.dorvedor.bluetooth.arch.rmon

import com.dorvedor.bluetooth.arch.api.AccessoryNotificationObserver
import com.dorvedor.bluetooth.arch.api.BleConnectionApi
import com.dorvedor.bluetooth.arch.api.ConnectionEventListener
import com.dorvedor.bluetooth.arch.api.DorvedorConnectionApi
import com.dorvedor.bluetooth.arch.connection.AppState
import com.dorvedor.bluetooth.arch.connection.BluetoothConnectionStatus
import com.dorvedor.bluetooth.arch.connection.DeviceConnectionStatus
import com.dorvedor.bluetooth.arch.connection.DorvedorDevice
import com.dorvedor.bluetooth.arch.request.AccessoryNotification
import com.dorvedor.bluetooth.arch.request.AccessoryRequest
import com.dorvedor.bluetooth.arch.request.AnalyticsNotification
import com.dorvedor.bluetooth.model.AccessoryEvent
import com.dorvedor.bluetooth.model.AnalyticsErrors
import com.dorvedor.bluetooth.util.TimeoutLooper
import com.dorvedor.mon.common.enums.GeneralEvent
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.model.observable.ObservableNotifier
import com.dorvedor.mon.common.model.observable.ObservableValue
import com.dorvedor.mon.common.tools.ControllerMaps
import java.util.Observable

/**
 * An accessory bound to a single DorvedorDevice. It sends requests through its bluetooth
 * manager and publishes the notifications produced by the request handlers.
 */
class RmonAccessory(private val dorvedorDevice: DorvedorDevice<*>, private val deviceController: ConnectionEventListener?, private val bluetoothManager: BleConnectionApi<*>) : DorvedorConnectionApi {

    /**
     * Notifications published by this accessory.
     */
    override val notificationEvent = ObservableNotifier<AccessoryNotification>()

    /**
     * Set by the first connect() call and cleared by the session timer or cancelSessionTimer();
     * while it is true, later connect() calls skip the session key reset.
     */
    private var sessionActive: Boolean = false

    private var sessionTimer: TimeoutLooper? = null

    /**
     * Observes the bluetooth connection status.
     */
    init {
        // Every later connection status change goes through handleConnectionStatus for as long as
        // this accessory exists.
        bluetoothManager.getConnectionStatus().addObserver({ observable: Observable?, o: Any? -> this.onConnectionStatusChanged(observable, o) })
    }

    private fun onConnectionStatusChanged(observable: Observable?, arg: Any?) {
        // Updates whose value is not a BluetoothConnectionStatus, including null, are ignored.
        if(arg !is BluetoothConnectionStatus) return

        handleConnectionStatus(arg)
    }

    /**
     * Set auto reconnect
     */
    override fun setAutoReconnect(isEnabled: Boolean) {
        bluetoothManager.setAutoReconnect(isEnabled)
    }

    override val connectionStatusObservable: ObservableValue<BluetoothConnectionStatus>
        get() = bluetoothManager.getConnectionStatus()

    /**
     * Send the JsonCommand to the Accessory, notify if a notification is received for
     * from the Accessory for this JsonCommand
     */
    override fun sendRequest(accessoryRequest: AccessoryRequest) {
        val handler = accessoryRequest.handler

        // With no handler the request is never sent; an invalid-command notification, an APP_ERROR
        // event with error 12 and a log entry are emitted instead.
        if (handler == null) {
            val notification = AnalyticsNotification(
                    AnalyticsNotification.Notification(
                            AccessoryEvent.DATA_VALIDATION_INVALID_JSON_COMMAND.toString(),
                                    arrayOf(AnalyticsNotification.Param(GeneralEvent.Param.ERROR.name, accessoryRequest.commandName))
                    )
            )
            notificationEvent.notifyChange(notification)

            deviceController?.reportEvent(GeneralEvent.APP_ERROR, ControllerMaps.controllerPair(
                GeneralEvent.Param.NUMBER,
                AnalyticsErrors.BLUETOOTH_LIBRARY_ERROR_12
            ))
            AppFileLog.log(AppFileLog.LogType.IPC, "AccessoryHandler: Creating Handler failed for command: " + accessoryRequest.commandName)
        } else {
            // The handler is attached before sending, so it is already subscribed when replies are
            // published on notificationEvent.
            if (handler is AccessoryNotificationObserver) {
                handler.observeNotifications(notificationEvent)
            }

            // Unchecked cast: the star-projected manager is handed on as a manager of
            // JsonSerializable.
            handler.sendAccessoryRequest(accessoryRequest, deviceController, bluetoothManager as BleConnectionApi<JsonSerializable>)

            AppFileLog.log(AppFileLog.LogType.IPC, "OUT " + accessoryRequest.id + " " + accessoryRequest.commandName)
        }

    }

    override val deviceConnectionStatusData: ObservableValue<DeviceConnectionStatus<*>>
        get() = bluetoothManager.getDeviceConnectionStatus() as ObservableValue<DeviceConnectionStatus<*>>

    /**
     * Connects the bluetooth device. The first call of a session also resets the session key
     * and starts a timer that ends the session.
     */
    @Synchronized
    override fun connect() {
        // Inside an active session only the connect is repeated; the key is not reset and no
        // second timer is started.
        if (sessionActive) {
            bluetoothManager.connectDevice(connectedDevice.bluetoothDevice)
            return
        }
        sessionActive = true
        bluetoothManager.resetSessionKey()

        bluetoothManager.connectDevice(connectedDevice.bluetoothDevice)
        // The session ends 12000 ms (12 s) after its first call unless a connect cancels it first;
        // the callback clears both session fields.
        sessionTimer = TimeoutLooper(12000L) {
            sessionActive = false
            sessionTimer = null
        }
        sessionTimer!!.run()
    }

    override val connectedDevice: DorvedorDevice<*>
        get() = dorvedorDevice

    private fun cancelSessionTimer() {
        sessionActive = false

        if (sessionTimer != null) {
            sessionTimer!!.cancel()
            sessionTimer = null
        }
    }

    /**
     * Handle a connect or disconnect notification.
     *
     * @param connectionStatus indicates the current status of the Accessory's connection
     */
    private fun handleConnectionStatus(
        connectionStatus: BluetoothConnectionStatus
    ) {
        AppFileLog.log(AppFileLog.LogType.IPC, "BluetoothConnectionStatus: $connectionStatus")

        if (connectionStatus.isConnected) {
            onConnected()
        } else {
            onDisconnected()
        }
    }

    private fun onConnected() {
        // A connect ends the session, so the next connect() call resets the session key again.
        cancelSessionTimer()
        bluetoothManager.reset()
        bluetoothManager.updateAppState(AppState.CHECKING_VERSION)

       // Devices with no post-connection request stop here, with the app state left at
       // CHECKING_VERSION.
       val req =  connectedDevice.postConnectionRequest() ?: return
        sendRequest(req)
    }

    private fun onDisconnected() {
        bluetoothManager.updateAppState(AppState.DISCONNECTED)
        bluetoothManager.reset()

        // Removes every subscriber, including handlers attached in sendRequest and the forwarders
        // added by AccessoryObservers, so later notifications reach no one until observers are
        // added again.
        notificationEvent.deleteObservers()
    }
}
