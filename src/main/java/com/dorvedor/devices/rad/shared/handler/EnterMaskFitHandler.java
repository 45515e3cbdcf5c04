/*
 * Sends a mask-fit entry RPC for the requesting device type. It takes the pressure from the IPC
 * request data and answers through an RpcCallback tied to both requests.
 */
package com.dorvedor.devices.rad.shared.handler;

import com.dorvedor.bluetooth.arch.ble.BleRequest;
import com.dorvedor.devices.rad.shared.ipc.DeviceIpcRequest;
import com.dorvedor.devices.rad.shared.rpc.request.EnterMaskFitRpcRequest;

public class EnterMaskFitHandler extends FgStateHandler {

    @Override
    public BleRequest createBleRequest(DeviceIpcRequest request) {
        // Bundle.getFloat returns 10 when KEY_MASK_FIT_PRESSURE is absent.
        BleRequest bleRequest = new EnterMaskFitRpcRequest(request.getDeviceType(), request.getData().getFloat("KEY_MASK_FIT_PRESSURE", 10));
        bleRequest.setCallback(new RpcCallback(bleRequest, request));
        return bleRequest;
    }

}
