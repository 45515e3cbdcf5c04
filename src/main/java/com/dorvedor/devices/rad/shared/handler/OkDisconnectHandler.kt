package com.dorvedor.devices.rad.shared.handler

import com.dorvedor.devices.rad.shared.ipc.IpcResponseFactory

/**
 * IPC Request handler for disconnect flow when accessory opens as OK to remove.
 */
class OkDisconnectHandler : DisconnectHandler() {

    /**
     * Sends the final Disconnected signal directly, without scheduling a reset.
     */
    override fun onDisconnection() {
        // Auto reconnect is turned back on, as in the base handler, but no reset is scheduled
        // afterwards.
        bluetoothManager?.setAutoReconnect(true)

        // A local copy lets the mutable property be smart cast and read only once.
        val ipcRequest = this.ipcRequest
        if (ipcRequest != null) {
            // Send the response of the IPC Request
            val response = IpcResponseFactory.okResponse(ipcRequest)
            ipcRequest.onResponse(response)
        }
    }
}
