/*
 * For each request, registers a BluetoothConnectReceiver for ACL-connected broadcasts through the
 * controller's app context, then answers OK. The notifier must be supplied through
 * observeNotifications first, because the receiver is only created when one is present.
 */
package com.dorvedor.devices.rad.shared.handler.test

import android.bluetooth.BluetoothDevice
import android.content.IntentFilter
import com.dorvedor.bluetooth.arch.api.AccessoryNotificationObserver
import com.dorvedor.bluetooth.arch.api.AccessoryRequestHandler
import com.dorvedor.bluetooth.arch.api.BleConnectionApi
import com.dorvedor.bluetooth.arch.api.ConnectionEventListener
import com.dorvedor.bluetooth.arch.request.AccessoryNotification
import com.dorvedor.bluetooth.arch.request.AccessoryRequest
import com.dorvedor.devices.rad.shared.connection.RadDeviceController
import com.dorvedor.devices.rad.shared.ipc.DeviceIpcRequest
import com.dorvedor.devices.rad.shared.ipc.IpcResponseFactory
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.model.observable.ObservableNotifier

class RegisterReceiverHandler : AccessoryRequestHandler<JsonSerializable>, AccessoryNotificationObserver {

    /**
     * Null until observeNotifications is called.
     */
    private var notificationChannel: ObservableNotifier<AccessoryNotification>? = null

    override fun observeNotifications(notificationChannel: ObservableNotifier<AccessoryNotification>) {
        this.notificationChannel = notificationChannel
    }

    override fun sendAccessoryRequest(
        request: AccessoryRequest,
        connectionListener: ConnectionEventListener?,
        bluetoothManager: BleConnectionApi<JsonSerializable>
    ) {
        // No receiver is created without a channel. No registration happens when the listener or
        // its app context is null. Each call creates and registers a new receiver.
        val receiver = notificationChannel?.let { BluetoothConnectReceiver(it) }
        (connectionListener as RadDeviceController?)?.getAppContext()?.registerReceiver(
            receiver,
            IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED)
        )
        // OK is sent whether or not a receiver was registered. Throws unless the request is an
        // DeviceIpcRequest.
        request.onResponse(IpcResponseFactory.okResponse(request as DeviceIpcRequest))
    }
}
