package com.dorvedor.devices.rad.shared.handler

import com.dorvedor.bluetooth.arch.api.AccessoryRequestHandler
import com.dorvedor.bluetooth.arch.api.BleConnectionApi
import com.dorvedor.bluetooth.arch.api.ConnectionEventListener
import com.dorvedor.bluetooth.arch.request.AccessoryRequest
import com.dorvedor.devices.rad.shared.ipc.DeviceIpcRequest
import com.dorvedor.devices.rad.shared.ipc.IpcResponseFactory
import com.dorvedor.devices.rad.shared.rpc.request.DisconnectRpcRequest
import com.dorvedor.bluetooth.util.TimeoutLooper
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.log.AppLog

/**
 * Disconnect handler is responsible of logging out the FG and sending the response for the DISCONNECT IPC command that
 *  triggered the logout.
 */
open class DisconnectHandler : AccessoryRequestHandler<JsonSerializable> {

    /**
     * Set on each sendAccessoryRequest; onDisconnection and the scheduled reset use the manager
     * from the latest request.
     */
    var bluetoothManager : BleConnectionApi<*>? = null
        private set

    var ipcRequest: DeviceIpcRequest? = null
        private set

    /**
     * When we disconnect the BLE link we have to reply with the DISCONNECT IPC response.
     */
    open fun onDisconnection() {
        AppLog.debug("com.dorvedor.mon.ipc", "Disconnect handler - onDisconnection")
        bluetoothManager?.setAutoReconnect(true)

        if (ipcRequest != null) {
            // Send the response of the IPC Request
            val response = IpcResponseFactory.okResponse(ipcRequest!!)
            ipcRequest!!.onResponse(response)
        }

        // The reset runs on a 500L timer so the IPC reply above goes out before the connection is
        // reset.
        scheduleReset()
    }

    /**
     * It will schedule a reset as to make the disconnect process smooth and not lock the
     * ones in the closing connection.
     */
    fun scheduleReset() {
        TimeoutLooper(500L) { bluetoothManager?.reset() }.start()
    }

    /**
     * @{inheritDoc}
     */
    override fun sendAccessoryRequest(request: AccessoryRequest, listener: ConnectionEventListener?, bluetoothManager: BleConnectionApi<JsonSerializable>) {
        // Only DeviceIpcRequest is accepted; any other request type throws here.
        ipcRequest = (request as DeviceIpcRequest)
        this.bluetoothManager = bluetoothManager

        val rpcRequest = DisconnectRpcRequest(ipcRequest?.deviceType)
        rpcRequest.callback = DisconnectCallback(listener, this@DisconnectHandler)
        bluetoothManager.sendBleRequest(rpcRequest)

        // The IPC reply is sent on a 200L timer instead of from DisconnectCallback.onSuccess,
        // which does nothing.
        TimeoutLooper(200L) { onDisconnection() }.start()
    }

}
