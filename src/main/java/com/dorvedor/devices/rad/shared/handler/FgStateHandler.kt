package com.dorvedor.devices.rad.shared.handler

import com.dorvedor.devices.rad.model.AnalyticsErrors
import com.dorvedor.devices.rad.shared.connection.FgState
import com.dorvedor.devices.rad.shared.ipc.IpcResponseFactory
import com.dorvedor.devices.rad.shared.rpc.response.FgStateResponse
import com.dorvedor.devices.rad.shared.rpc.response.ResponseRpc
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.response.RMONResponse

/**
 * A base IPC request handler that retrieves the FG state.
 */
open class FgStateHandler : IpcRpcHandler() {

    /**
     * Handles the FG state response
     * @param response Rpc response
     */
    override fun handleFgStateResponse(response: RMONResponse<FgState>) {
        // The state carried by an error reply is still applied before the error is reported; a
        // null content changes nothing.
        applyState(response.content)

        val responseStateString = String.format("%s %s, %s %s, %s %s",
                "Error Code:", response.errorCode,
                "Error Message:", response.errorMessage,
                "FlowGenState:", response.content
        )

        AppFileLog.log(AppFileLog.LogType.RPC, "Error!! RPC Response error: $responseStateString")
        // Subclasses that don't override this count FG state replies as RPC_ERROR_4.
        reportNumberError(AnalyticsErrors.RPC_ERROR_4)

        val ipcRequest = currentRequest
        if (ipcRequest != null) {
            val fgStateResponse = IpcResponseFactory.fgStateResponse(ipcRequest, response)
            ipcRequest.onResponse(fgStateResponse)
        }
    }

    /**
     * Handles request response and obtains the connected device FG state
     * @param rpc         Rpc response object
     * @param resultClass Class of the result
     */
    override fun onRpcResponse(rpc: ResponseRpc?, resultClass: Class<out JsonSerializable>) {
        val result = rpc?.getResult(resultClass)
        // The result must be an FgStateResponse; a null rpc or any other type makes this cast
        // throw.
        applyState((result as FgStateResponse).fgState)
    }

    /**
     * Updates the device state in the request manager, if a state is given.
     */
    fun applyState(state: FgState?) {
        // A null state leaves the stored device state unchanged.
        if (state == null) return
        requestManager?.updateDeviceState(state)
    }
}
