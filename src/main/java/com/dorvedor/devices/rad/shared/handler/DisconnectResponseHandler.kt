package com.dorvedor.devices.rad.shared.handler

import com.dorvedor.devices.rad.model.AnalyticsErrors
import com.dorvedor.devices.rad.shared.connection.FgState
import com.dorvedor.devices.rad.shared.ipc.DeviceIpcRequest
import com.dorvedor.devices.rad.shared.ipc.IpcCommand
import com.dorvedor.devices.rad.shared.ipc.IpcResponseFactory
import com.dorvedor.devices.rad.shared.rpc.response.ResponseRpc
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.model.json.JsonBoolean
import com.dorvedor.mon.common.response.RMONResponse

/**
 * Handler of the disconnect RPC response.
 * On a "true" response we send the DISCONNECT IPC request through its handler.
 */
class DisconnectResponseHandler : IpcRpcHandler() {

    /**
     * Handles the FG state response
     * @param response Rpc response
     */
    override fun handleFgStateResponse(response: RMONResponse<FgState>) {
        // Gives e.g. "Error Code: 3, Error Message: busy, FlowGenState: <state>".
        val responseStateString = String.format("%s %s, %s %s, %s %s",
                "Error Code:", response.errorCode,
                "Error Message:", response.errorMessage,
                "FlowGenState:", response.content
        )

        AppFileLog.log(AppFileLog.LogType.RPC, "Error!! RPC Response error: $responseStateString")
        // A FG state reply to the disconnect RPC is counted as RPC_ERROR_3 and answered with an
        // error to the IPC caller.
        reportNumberError(AnalyticsErrors.RPC_ERROR_3)

        val ipcRequest = currentRequest
        if (ipcRequest != null) {
            val fgStateResponse = IpcResponseFactory.fgStateResponse(ipcRequest, response)
            ipcRequest.onResponse(fgStateResponse)
        }
    }

    /**
     * Handles request response - for disconnect request, it should return `true`.
     * The `false` value is treated as error and the disconnection doesn't proceed.
     * On the `true` value we re-send DISCONNECT IPC command, forget the device key
     * and reset the session key.
     * @param rpc         Rpc response object
     * @param resultClass Class of the result
     */
    override fun onRpcResponse(rpc: ResponseRpc?, resultClass: Class<out JsonSerializable>) {
        val result = rpc?.getResult(resultClass)
        // The result must be a JsonBoolean; a null rpc or any other result type makes this cast
        // throw.
        val disconnect = result as JsonBoolean

        // On false the device stays logged in: the caller gets error code 0 with an empty message,
        // and the key and session are kept.
        if (!disconnect.toBoolean()) {
            val ipcRequest = currentRequest
            if (ipcRequest != null) {
                val response = IpcResponseFactory.failureResponse(ipcRequest, 0, "")
                ipcRequest.onResponse(response)
            }
            reportNumberError(AnalyticsErrors.RPC_ERROR_2)
            return
        }

        // Send the DISCONNECT IPC request through its handler
        val finalIpcRequest = DeviceIpcRequest(IpcCommand.DISCONNECT, currentRequest?.deviceId, currentRequest?.deviceType)
        // The DISCONNECT is only sent when a request manager is set.
        requestManager?.let {
            finalIpcRequest.handler?.sendAccessoryRequest(finalIpcRequest, deviceController, it)
        }

        // Remove the key of the device from the device controller
        currentRequest?.deviceId?.let {
            // The device key is removed only after the DISCONNECT has been handed on, and the
            // session key is reset last.
            deviceController?.forgetKeyForDevice(it)
        }

        // Reset the session key in the request manager
        requestManager?.resetSessionKey()
    }
}
