/*
 * Turns an IPC request into an RPC request sent over BLE, and turns the BLE outcome back into a
 * response on the IPC request. sendAccessoryRequest first stores the request, controller and
 * connection manager in shared fields. It then builds the BLE request through the factory with an
 * RpcCallback attached and sends it. Success, error and timeout callbacks all answer through
 * currentRequest, which is the request stored by the most recent send, not necessarily the one the
 * callback was built for. Error and timeout paths meet in handleFgStateResponse, which picks a
 * timeout, FgState or failure response.
 */
package com.dorvedor.devices.rad.shared.handler

import com.dorvedor.bluetooth.arch.api.AccessoryRequestHandler
import com.dorvedor.bluetooth.arch.api.BleConnectionApi
import com.dorvedor.bluetooth.arch.api.ConnectionEventListener
import com.dorvedor.bluetooth.arch.ble.BleRequest
import com.dorvedor.bluetooth.arch.request.AccessoryRequest
import com.dorvedor.devices.rad.model.AnalyticsErrors
import com.dorvedor.devices.rad.shared.connection.FgState
import com.dorvedor.devices.rad.shared.connection.RadDeviceController
import com.dorvedor.devices.rad.shared.ipc.IpcCommand
import com.dorvedor.devices.rad.shared.ipc.DeviceIpcRequest
import com.dorvedor.devices.rad.shared.ipc.IpcResponseFactory
import com.dorvedor.devices.rad.shared.rpc.base.RpcCommand
import com.dorvedor.devices.rad.shared.rpc.base.RpcRequestResponseFactory
import com.dorvedor.devices.rad.shared.rpc.request.RpcRequest
import com.dorvedor.devices.rad.shared.rpc.response.ErrorRpc
import com.dorvedor.devices.rad.shared.rpc.response.ResponseRpc
import com.dorvedor.mon.common.enums.GeneralEvent
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.controller.AnalyticsEvent2
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.tools.ControllerMaps

open class IpcRpcHandler : AccessoryRequestHandler<JsonSerializable> {

    /**
     * Target of every callback response; null until the first send, in which case callbacks answer
     * nobody.
     */
    @JvmField
    protected var currentRequest: DeviceIpcRequest? = null
    /**
     * Read only by reportNumberError; stays null when no listener was passed, and then reports are
     * dropped.
     */
    @JvmField
    protected var deviceController: RadDeviceController? = null
    @JvmField
    protected var requestManager: BleConnectionApi<JsonSerializable>? = null
    /**
     * Set only after a BLE request was built, so it keeps the earlier command when the factory
     * returns null.
     */
    @JvmField
    protected var pendingRpcCommand: RpcCommand? = null

    override fun sendAccessoryRequest(
        request: AccessoryRequest,
        connectionListener: ConnectionEventListener?,
        bluetoothManager: BleConnectionApi<JsonSerializable>
    ) {
        // Throws ClassCastException unless the request is an DeviceIpcRequest. A non-null listener must
        // be a RadDeviceController.
        val ipcRequest = request as DeviceIpcRequest
        // Context is recorded before building, so it is replaced even when no BLE request results.
        setRequestContext(
            ipcRequest,
            connectionListener as RadDeviceController?,
            bluetoothManager
        )

        // With no factory request for this command and device type, nothing is sent and this
        // handler never answers the IPC request.
        val rpcRequest = createBleRequest(ipcRequest) ?: return

        pendingRpcCommand = ipcRequest.command.rpcCommand
        bluetoothManager.sendBleRequest(rpcRequest)
    }

    /**
     * Overwrites all three fields together; protected so subclasses with their own send path can
     * set the same context.
     */
    protected fun setRequestContext(
        ipcRequest: DeviceIpcRequest,
        deviceController: RadDeviceController?,
        requestManager: BleConnectionApi<JsonSerializable>
    ) {
        this.currentRequest = ipcRequest
        this.deviceController = deviceController
        this.requestManager = requestManager
    }

    /**
     * Returns null when the factory has no request. Otherwise the factory result itself is handed
     * to the callback, which keeps it for logging and for reading the result.
     */
    open fun createBleRequest(request: DeviceIpcRequest): BleRequest? {
        return RpcRequestResponseFactory.createRequest(
            request.command.rpcCommand,
            request.deviceType
        )?.apply {
            // The callback's secondary constructor casts this to RpcRequest, so a factory result
            // of another BleRequest type throws here.
            callback = RpcCallback(this, request)
        }
    }

    /**
     * Error code -1 gives a timeout response. Non-null content is passed whole to fgStateResponse.
     * Otherwise only the code and message are used. Does nothing when no request has been sent.
     */
    open fun handleFgStateResponse(response: RMONResponse<FgState>) {
        // -1 is the timeout error code
        if (response.errorCode == -1) {
            // The error code is tested before content, so a response with code -1 and non-null
            // content still becomes a timeout response.
            currentRequest?.let { request ->
                request.onResponse(
                    IpcResponseFactory.timeoutResponse(
                        request
                    )
                )
            }
        } else if (response.content != null) {
            currentRequest?.let { request ->
                request.onResponse(
                    IpcResponseFactory.fgStateResponse(
                        request,
                        response
                    )
                )
            }
        } else {
            currentRequest?.let { request ->
                request.onResponse(
                    IpcResponseFactory.failureResponse(
                        request,
                        response.errorCode,
                        response.errorMessage
                    )
                )
            }
        }
    }

    /**
     * Sends an APP_ERROR event carrying numberError under the NUMBER parameter; it does nothing
     * without a controller.
     */
    fun reportNumberError(numberError: AnalyticsEvent2) {
        deviceController?.reportEvent(
            GeneralEvent.APP_ERROR,
            ControllerMaps.controllerPair(
                GeneralEvent.Param.NUMBER,
                numberError
            )
        )
    }

    /**
     * Empty hook. onSuccess calls it with the raw response and rpcRequest.resultClass before the
     * IPC response is sent.
     */
    open fun onRpcResponse(rpcResponse: ResponseRpc?, resultClass: Class<out JsonSerializable>) {
    }

    /**
     * Inner so it can reach the outer fields and methods; it is bound to one RpcRequest for
     * logging and result extraction.
     */
    inner class RpcCallback : BleRequest.BleCallback {
        private val rpcRequest: RpcRequest
        private val requestId: Int
        private val ipcCommand: IpcCommand

        constructor(rpc: RpcRequest, id: Int, command: IpcCommand) {
            rpcRequest = rpc
            this.requestId = id
            this.ipcCommand = command
        }

        constructor(rpc: BleRequest, ipcRequest: DeviceIpcRequest) : this(
            rpc as RpcRequest,
            ipcRequest.id,
            ipcRequest.command
        )

        /**
         * A null response is only reported as an analytics error and returns before logging. Null
         * or FgState content goes through handleFgStateResponse, so code -1 becomes a timeout
         * there. Any other content becomes a failure with the code and message.
         */
        override fun onError(response: RMONResponse<*>?) {
            if (response == null) {
                reportNumberError(AnalyticsErrors.RPC_ERROR_7)
                return
            } else if (response.content == null || response.content is FgState) {
                // Content here is null or an FgState, so later reads of the content match the cast
                // type.
                @Suppress("UNCHECKED_CAST")
                handleFgStateResponse(response as RMONResponse<FgState>)
            } else {
                currentRequest?.let { request ->
                    request.onResponse(
                        IpcResponseFactory.failureResponse(
                            request,
                            response.errorCode,
                            response.errorMessage
                        )
                    )
                }
            }

            // Reached only for non-null responses, so errorCode and errorMessage are safe to read.
            logIpcMessage(
                "IN",
                rpcRequest.id,
                rpcRequest.method,
                "ERROR: " + response.errorCode + ":" + response.errorMessage
            )
        }

        /**
         * The result is read from rpcRequest.response rather than from the argument. A null
         * response yields a null result in rpcResultResponse.
         */
        override fun onSuccess(responseFromRpc: RMONResponse<JsonSerializable>?) {
            onRpcResponse(
                rpcRequest.response as ResponseRpc?,
                rpcRequest.resultClass
            )

            val resultClazz: Class<out JsonSerializable> =
                RpcRequestResponseFactory.getResultClass(rpcRequest)

            currentRequest?.let { request ->
                request.onResponse(
                    IpcResponseFactory.rpcResultResponse(
                        request,
                        (rpcRequest.response as ResponseRpc?)?.getResult(resultClazz)
                    )
                )
            }
        }

        /**
         * Goes through the same path as error responses, so the IPC request gets whatever
         * handleFgStateResponse chooses for the code that timeoutError carries.
         */
        override fun onTimeout() {
            val timeoutResponse: RMONResponse<FgState> = ErrorRpc.timeoutError()
            handleFgStateResponse(timeoutResponse)
            logIpcMessage(
                "TIMEOUT",
                rpcRequest.id,
                rpcRequest.method,
                "Timeout error for rpc: " + rpcRequest.toJson()
            )
        }
    }

    /**
     * The debug log gets the full line, but the file log gets the prefix only. For example, ("IN",
     * 7, "getState", "ERROR: 3:busy") writes "IN 7 getState  ERROR: 3:busy" to the debug log and
     * "IN 7 getState  " to the file.
     */
    private fun logIpcMessage(direction: String, requestId: Int, message: String, result: String) {
        val logLine = "$direction $requestId $message  "
        AppLog.debug("com.dorvedor.mon.ipc", "$logLine$result")
        AppFileLog.log(AppFileLog.LogType.IPC, logLine)
    }
}
