/*
 * Passes a set request through IPC as JSON. createSetBundle serializes a SetRpcRequest under
 * SET_REQUEST. createBleRequest rebuilds the request from that key, passing along the IPC
 * request's device type, and attaches an RpcCallback.
 */
package com.dorvedor.devices.rad.shared.handler;

import android.os.Bundle;

import com.dorvedor.bluetooth.arch.ble.BleRequest;
import com.dorvedor.devices.rad.shared.connection.RadDeviceType;
import com.dorvedor.devices.rad.shared.ipc.DeviceIpcRequest;
import com.dorvedor.devices.rad.shared.rpc.model.SetRpcParams;
import com.dorvedor.devices.rad.shared.rpc.request.SetRpcRequest;

public class SetRpcHandler extends IpcRpcHandler {

    /**
     * Bundles must be built here or use the same SET_REQUEST key, otherwise createBleRequest finds
     * no JSON.
     */
    public static Bundle createSetBundle(RadDeviceType deviceType, SetRpcParams params) {
        Bundle data = new Bundle();
        data.putString("SET_REQUEST", new SetRpcRequest(deviceType, params).toJson());
        return data;
    }

    @Override
    public BleRequest createBleRequest(DeviceIpcRequest request) {
        // The IPC request's device type is passed to fromJson together with the stored JSON.
        BleRequest bleRequest = SetRpcRequest.fromJson(request.getData().getString("SET_REQUEST"), request.getDeviceType());
        bleRequest.setCallback(new RpcCallback(bleRequest, request));
        return bleRequest;
    }

}
