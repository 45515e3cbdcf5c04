/*
 * Answers the disconnect RPC that DisconnectHandler sends, acting only on errors: it records an
 * analytics error, logs it, and fails the pending DISCONNECT IPC request with the RPC's error code
 * and message. Success and timeout are ignored, since DisconnectHandler's own 200 ms timer sends
 * the OK reply.
 */
package com.dorvedor.devices.rad.shared.handler

import com.dorvedor.bluetooth.arch.api.ConnectionEventListener
import com.dorvedor.bluetooth.arch.ble.BleRequest
import com.dorvedor.devices.rad.model.AnalyticsErrors
import com.dorvedor.devices.rad.shared.ipc.IpcResponseFactory
import com.dorvedor.mon.common.enums.GeneralEvent
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.tools.ControllerMaps

internal class DisconnectCallback(private val listener: ConnectionEventListener?, private val handler: DisconnectHandler) : BleRequest.BleCallback {

    /**
     * @{inheritDoc}
     */
    override fun onSuccess(response: RMONResponse<JsonSerializable>?) {
        // nothing to do here
    }

    /**
     * @{inheritDoc}
     */
    override fun onError(response: RMONResponse<*>?) {
        listener?.reportEvent(GeneralEvent.APP_ERROR, ControllerMaps.controllerPair(GeneralEvent.Param.NUMBER, AnalyticsErrors.RPC_ERROR_1))
        AppFileLog.log(AppFileLog.LogType.IPC, "Error!! Received error when trying to disconnect from FG")

        // A null error response is still reported and logged, but no IPC reply is sent.
        if (response != null) {
            val errorCode = response.errorCode
            // The handler sets this in sendAccessoryRequest before attaching this callback, so it
            // is the request that started the disconnect.
            val ipcRequest = handler.ipcRequest
            if (ipcRequest != null) {
                val ipcResponse = IpcResponseFactory.failureResponse(ipcRequest, errorCode, response.errorMessage)
                ipcRequest.onResponse(ipcResponse)
            }
        }
    }

    /**
     * @{inheritDoc}
     */
    override fun onTimeout() {
        // nothing to do here
    }

}
