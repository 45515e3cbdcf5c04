package com.dorvedor.devices.rad.pacific.ipc

import android.os.Bundle
import com.dorvedor.bluetooth.arch.request.AccessoryRequest
import com.dorvedor.devices.rad.shared.connection.RadDeviceType
import com.dorvedor.devices.rad.shared.ipc.DeviceIpcRequest
import com.dorvedor.devices.rad.shared.ipc.IpcCommand
import com.dorvedor.mon.common.response.ResponseCallback

/**
 * IPC request addressed to an AirSense 11 device.
 */
class PacificIpcRequest(
    command: IpcCommand,
    deviceId: String,
    data: Bundle? = null,
    responseCallback: ResponseCallback<*>? = null,
    ipcTimeoutCallback: AccessoryRequest.AccessoryTimeoutCallback? = null
) : DeviceIpcRequest(command, deviceId, RadDeviceType.AIRSENSE_11, data, responseCallback, ipcTimeoutCallback)
