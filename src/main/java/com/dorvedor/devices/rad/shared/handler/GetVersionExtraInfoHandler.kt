package com.dorvedor.devices.rad.shared.handler

import com.google.gson.annotations.SerializedName
import com.dorvedor.bluetooth.arch.ble.BleRequest
import com.dorvedor.devices.rad.model.AnalyticsErrors
import com.dorvedor.devices.rad.shared.connection.FgState
import com.dorvedor.devices.rad.shared.ipc.DeviceIpcRequest
import com.dorvedor.devices.rad.shared.rpc.base.RpcCommand
import com.dorvedor.devices.rad.shared.rpc.request.GetRpcRequest
import com.dorvedor.devices.rad.shared.rpc.response.ResponseRpc
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.tools.gson

/**
 * IPC Request handler for getting the FG version extra info (supported for RAD - not for FG)
 */
class GetVersionExtraInfoHandler : IpcRpcHandler() {

    /**
     * Creates the RPC request to obtain FG version extra info
     * @param request Pending IPC request
     * @return The created request
     */
    override fun createBleRequest(request: DeviceIpcRequest): BleRequest {
        // Send a GET request, based on serialNumber node
        val getRpcRequest = GetRpcRequest(RpcCommand.GET_VERSION_EXTRA_INFO, request.deviceType, GetVersionExtraInfoRpcParams.SERIAL_NUMBER.getSerializedName())
        // Routes the RPC result back to the pending IPC request.
        getRpcRequest.callback = RpcCallback(getRpcRequest, request)
        return getRpcRequest
    }

    /**
     * Handles the FG state response
     * @param response Rpc response
     */
    override fun handleFgStateResponse(response: RMONResponse<FgState>) {
        // The base handling runs first; the FG state reply is then counted as RPC_ERROR_5, because
        // FG devices have no version extra info.
        super.handleFgStateResponse(response)
        reportNumberError(AnalyticsErrors.RPC_ERROR_5)
        AppFileLog.log(AppFileLog.LogType.IPC, "FG device without Get Version's extra info")
    }

    /**
     * Handles the RPC response
     * @param rpc         Rpc response object
     * @param resultClass Class of the result
     */
    override fun onRpcResponse(rpc: ResponseRpc?, resultClass: Class<out JsonSerializable>) {
        // The result is only logged and never parsed into resultClass; rpc may be null, which logs
        // "null".
        AppFileLog.log(AppFileLog.LogType.IPC, "FG Get Version Extra response: " + (rpc?.toJson()))
    }

    /**
     * RPC params of the FG version extra info request
     */
    @Suppress("NON_EXPORTABLE_TYPE")
    enum class GetVersionExtraInfoRpcParams {

        /**
         * Serial Number key of the JSON.
         */
        @SerializedName("SerialNumber")
        SERIAL_NUMBER;

        /**
         * @return the name of this enum constant, as contained in the annotation.
         */
        fun getSerializedName(): String = declaringJavaClass.getDeclaredField(name)
                .getAnnotation(SerializedName::class.java)
                .value

        /**
         * @return a String containing this serialized enum object annotation.
         */
        fun toJson(): String = gson.toJson(this)

        /**
         * Returns the wire name "SerialNumber", so string templates produce what the device
         * expects.
         */
        override fun toString(): String {
            AppLog.warn(javaClass.simpleName, "Do not use toString(). Use getSerializedName() instead.")
            return getSerializedName()
        }

        companion object
    }

}
