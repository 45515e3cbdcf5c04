package com.dorvedor.devices.rad.shared.handler

import com.dorvedor.devices.rad.model.AnalyticsErrors
import com.dorvedor.devices.rad.shared.rpc.response.ResponseRpc
import com.dorvedor.devices.rad.shared.rpc.response.VersionRpc
import com.dorvedor.mon.common.interfaces.JsonSerializable

/**
 * Accessory request handler which retrieves device version and creates a device.
 */
open class VersionHandler : IpcRpcHandler() {

    /**
     * Handles request response and obtains the connected device version
     * @param rpc         Rpc response object
     * @param resultClass Class of the result
     */
    override fun onRpcResponse(rpc: ResponseRpc?, resultClass: Class<out JsonSerializable>) {
        val versionRpc = VersionRpc.fromResponseRpc(rpc)
        if (versionRpc == null) {
            // A version that fails to parse is reported, but device creation is still attempted.
            reportNumberError(AnalyticsErrors.RPC_ERROR_11)
        }

        val deviceId = currentRequest?.deviceId
        // No device is created without a deviceId; a missing device controller counts as not
        // created.
        val isDeviceCreated = deviceId != null && deviceController?.createDevice(deviceId, versionRpc) == true
        if (isDeviceCreated) {
            // Subclasses are notified only when createDevice returned true.
            onVersionReceived(versionRpc)
        }
    }

    /**
     * Called once the device has been created from the received version.
     */
    open fun onVersionReceived(versionRpc: VersionRpc) = Unit

}
