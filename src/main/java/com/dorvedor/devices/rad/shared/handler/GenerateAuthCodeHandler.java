/*
 * Builds a GenerateAuthCode RPC from the TOKEN string and the KEY_LOCATION int in the IPC request
 * data. An RpcCallback links the device's reply back to the IPC request.
 */
package com.dorvedor.devices.rad.shared.handler;

import com.dorvedor.bluetooth.arch.ble.BleRequest;
import com.dorvedor.devices.rad.shared.ipc.DeviceIpcRequest;
import com.dorvedor.devices.rad.shared.rpc.request.GenerateAuthCodeRpcRequest;

public class GenerateAuthCodeHandler extends IpcRpcHandler {

    @Override
    public BleRequest createBleRequest(DeviceIpcRequest request) {
        String token = request.getData().getString("TOKEN");
        // Bundle.getInt returns 0 when KEY_LOCATION is missing, and a missing TOKEN comes back as
        // null.
        int keyLocation = request.getData().getInt("KEY_LOCATION");
        BleRequest bleRequest = new GenerateAuthCodeRpcRequest(request.getDeviceType(), token, keyLocation);
        bleRequest.setCallback(new RpcCallback(bleRequest, request));
        return bleRequest;
    }
}
