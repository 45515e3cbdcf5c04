/*
 * Keeps at most one response-expecting request outstanding at a time for requests that pass
 * through sendBleRequest, and queues later ones. While the device status reports disconnected,
 * sendBleRequest refuses requests. Otherwise it gives each request an increasing id and either
 * sends it or queues it. Each response drains the queue until another response-expecting request
 * is sent. Notification requests carry no callback and never mark the channel busy. Connector
 * status events clear the queue on socket connect. On disconnect they set the app state to
 * DISCONNECTED and reset the request channel. The list-based constructor builds a
 * BleRequestManager over an RmonBleDispatcher from the channel list.
 */
package com.dorvedor.bluetooth.arch.rmon

import android.bluetooth.BluetoothDevice
import com.dorvedor.bluetooth.arch.api.BleConnectionApi
import com.dorvedor.bluetooth.arch.api.BleDeviceConnector
import com.dorvedor.bluetooth.arch.api.BleRequestChannel
import com.dorvedor.bluetooth.arch.ble.BleChannel
import com.dorvedor.bluetooth.arch.ble.BleNotification
import com.dorvedor.bluetooth.arch.ble.BleRequest
import com.dorvedor.bluetooth.arch.connection.AppState
import com.dorvedor.bluetooth.arch.connection.BluetoothConnectionStatus
import com.dorvedor.bluetooth.arch.connection.DeviceConnectionStatus
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.observable.ObservableNotifier
import com.dorvedor.mon.common.model.observable.ObservableValue
import java.util.LinkedList
import java.util.Observable
import java.util.Observer
import java.util.Queue
import java.util.concurrent.atomic.AtomicInteger

class RmonBluetoothManager<T : JsonSerializable> : BleConnectionApi<T> {
    private val serializer: BleRequestChannel
    private val bleController: BleDeviceConnector
    private val connectionStatus: ObservableValue<DeviceConnectionStatus<T>>

    /**
     * Holds requests that arrived while a reply was pending, and drains them in arrival order.
     */
    private var pendingRequests: Queue<BleRequest> = LinkedList()
    /**
     * Source of request ids, which reset() restarts at 1.
     */
    private var requestIdCounter = AtomicInteger(1)

    /**
     * True while a sent request waits for its reply. sendRequest and sendBleRequest change it only
     * while holding the manager's lock.
     */
    var requestInFlight = false

    constructor(
        channels: List<BleChannel>,
        bluetoothLeController: BleDeviceConnector,
        defaultConnectionStatus: DeviceConnectionStatus<T>
    ) : this(
        BleRequestManager(
            RmonBleDispatcher(
                BleChannel.encoderMap(channels),
                bluetoothLeController
            ),
            BleChannel.serializerMap(channels)
        ),
        bluetoothLeController, ObservableValue<DeviceConnectionStatus<T>>(defaultConnectionStatus)
    )

    constructor(
        serializerManager: BleRequestChannel,
        bleController: BleDeviceConnector,
        deviceConnectionStatus: ObservableValue<DeviceConnectionStatus<T>>
    ) {
        this.serializer = serializerManager
        this.bleController = bleController
        this.connectionStatus = deviceConnectionStatus
        // Only BluetoothConnectionStatus values reach handleConnectionStatus, and other values are
        // ignored.
        this.bleController.connectionStatusObservable
            .addObserver(object : Observer {
                override fun update(observable: Observable, value: Any?) {
                    if (value is BluetoothConnectionStatus) {
                        handleConnectionStatus(value)
                    }
                }

            })
    }

    override fun setAutoReconnect(autoReconnect: Boolean) {
        this.bleController.setAutoConnect(autoReconnect)
        // Disconnects after changing the flag, whatever the new value is.
        this.bleController.disconnect()
    }

    override fun getConnectionStatus(): ObservableValue<BluetoothConnectionStatus> {
        return this.bleController.connectionStatusObservable
    }

    override fun getBleNotifications(): ObservableNotifier<BleNotification> {
        return this.serializer.notifications;
    }

    override fun getDeviceConnectionStatus(): ObservableValue<DeviceConnectionStatus<T>> {
        return this.connectionStatus
    }

    @Synchronized
    override fun connectDevice(device: BluetoothDevice) {
        this.bleController.connect(device)
    }

    @Synchronized
    fun sendRequest(request: BleRequest) {
        // Notification requests expect no reply, so they get no callback and leave the flag false.
        // A response-expecting request marks the channel busy before it is sent.
        requestInFlight = !request.isNotificationRequest
        val callback =
            if (request.isNotificationRequest) null else object : BleRequestChannel.ResponseCallback {
                override fun onResponse() {
                    // Locks the manager itself, because a bare this here would be the callback
                    // object.
                    synchronized(this@RmonBluetoothManager) {
                        requestInFlight = false

                        // Each response sends queued requests in order until one that expects a
                        // response marks the channel busy again.
                        while (!requestInFlight && !pendingRequests.isEmpty()) {
                            val newRequest = pendingRequests.poll()!!
                            sendRequest(newRequest)
                        }
                    }
                }
            }
        this.serializer.sendRequest(request, callback)
    }

    fun handleConnectionStatus(bluetoothConnectionStatus: BluetoothConnectionStatus) {
        AppLog.debug(
            "com.dorvedor.mon.bluetooth",
            "Connection status changed to: $bluetoothConnectionStatus"
        )
        if (bluetoothConnectionStatus == BluetoothConnectionStatus.SOCKET_CONNECTED) {
            // Requests queued before the socket connected are discarded, not sent.
            this.pendingRequests.clear()
        }

        if (bluetoothConnectionStatus.hasBeenDisconnected()) {
            this.updateAppState(AppState.DISCONNECTED)
            // Runs for any status whose hasBeenDisconnected is true.
            this.serializer.reset()
        }
    }

    override fun pullTxData() {
        serializer.pullTxData();
    }

    @Synchronized
    override fun reset() {
        requestIdCounter = AtomicInteger(1)
        // Also clears the session key on every codec through the channel.
        resetSessionKey()
    }

    override fun resetSessionKey() {
        this.serializer.resetSessionKey()
    }

    override fun sendBleRequest(bleRequest: BleRequest) {
        val deviceStatus = getDeviceConnectionStatus().value
        // A null status is treated as connected, so the request goes ahead.
        if (deviceStatus != null && !deviceStatus.isConnected) {
            if (bleRequest.isNotificationRequest) {
                AppFileLog.log(AppFileLog.LogType.RPC, "RPC ${bleRequest.toJson()} Ignored!! BluetoothManager is disconnected")
            } else {
                // A response-expecting request is failed at once through its callback, if it has
                // one. A notification is only logged.
                bleRequest.callback?.onTimeout()
                AppFileLog.log(AppFileLog.LogType.RPC, "RPC ${bleRequest.toJson()} Timeout!! BluetoothManager is disconnected")
            }
            return
        }

        // The id is taken outside the lock, so under concurrent callers the queue order can differ
        // from id order.
        bleRequest.id = requestIdCounter.getAndIncrement()

        synchronized(this) {
            if (!requestInFlight) {
                sendRequest(bleRequest)
            } else {
                pendingRequests.add(bleRequest)
                AppFileLog.log(AppFileLog.LogType.RPC, "RPC ${bleRequest.toJson()} QUEUED. Queue size = " + pendingRequests.size)
            }
        }
    }

    override fun setSessionKey(sessionKey: String) {
        serializer.setSessionKey(sessionKey)
    }

    override fun updateAppState(appState: AppState) {
        AppFileLog.log(AppFileLog.LogType.Bluetooth, "RMONBluetoothManager updateAppState: $appState");
        // The status must already hold a value. It is changed in place and then set again on the
        // observable.
        val connectionStatus = getDeviceConnectionStatus().value!!
        // An unchanged app state returns early, so the status is not set again.
        if (connectionStatus.appState == appState) return

        connectionStatus.updateAppState(appState)
        getDeviceConnectionStatus().value = connectionStatus
    }

    override fun updateDeviceState(deviceState: T) {
        val connectionStatus = getDeviceConnectionStatus().value!!
        // An equal device state returns early, so the status is not set again.
        if (connectionStatus.deviceState == deviceState) return

        connectionStatus.updateDeviceState(deviceState)
        getDeviceConnectionStatus().value = connectionStatus
    }
}
