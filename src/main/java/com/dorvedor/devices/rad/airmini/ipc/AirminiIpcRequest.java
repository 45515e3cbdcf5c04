/*
 * Wraps an IPC command and filter in a device IPC request whose device type is always AIRMINI, so
 * callers supply only the command and filter.
 */
package com.dorvedor.devices.rad.airmini.ipc;

import com.dorvedor.devices.rad.shared.connection.RadDeviceType;
import com.dorvedor.devices.rad.shared.ipc.DeviceIpcRequest;
import com.dorvedor.devices.rad.shared.ipc.IpcCommand;

public class AirminiIpcRequest extends DeviceIpcRequest {

    public AirminiIpcRequest(IpcCommand command, String filter) {
        super(command, filter, RadDeviceType.AIRMINI);
    }
}
