/*
 * Simulates a slow service by blocking the calling thread for a delay taken from the request data,
 * then answering OK.
 */
package com.dorvedor.devices.rad.shared.handler.test

import com.dorvedor.bluetooth.arch.api.AccessoryRequestHandler
import com.dorvedor.bluetooth.arch.api.BleConnectionApi
import com.dorvedor.bluetooth.arch.api.ConnectionEventListener
import com.dorvedor.bluetooth.arch.request.AccessoryRequest
import com.dorvedor.devices.rad.shared.ipc.DeviceIpcRequest
import com.dorvedor.devices.rad.shared.ipc.IpcResponseFactory
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.log.AppLog

class TimeoutSimulationHandler : AccessoryRequestHandler<JsonSerializable> {

    override fun sendAccessoryRequest(
        serviceRequest: AccessoryRequest,
        connectionListener: ConnectionEventListener?,
        bluetoothManager: BleConnectionApi<JsonSerializable>
    ) {
        val ipcRequest = serviceRequest as DeviceIpcRequest
        val ipcCommand = ipcRequest.command

        AppLog.debug(
            "com.dorvedor.mon.ipc",
            "IPC Command: $ipcCommand received TEST_IPC_TIMEOUT_SIMULATION in Service"
        )

        // Throws if the request has no data. The value is used as milliseconds by Thread.sleep.
        val delay = ipcRequest.data!!
            .getLong("KEY_TEST_TIMEOUT_DELAY")
        // A negative delay makes Thread.sleep throw IllegalArgumentException. That exception, or
        // an interrupt, is caught and printed, and the OK response is still sent.
        try {
            Thread.sleep(delay)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        AppLog.debug(
            "com.dorvedor.mon.ipc",
            "IPC Command: $ipcCommand received TEST_IPC_TIMEOUT_SIMULATION sending back response"
        )
        // Sent on the same thread, after the delay has elapsed.
        ipcRequest.onResponse(IpcResponseFactory.okResponse(ipcRequest))
    }

}
