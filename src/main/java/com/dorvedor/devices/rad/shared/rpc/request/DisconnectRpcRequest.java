/*
 * Defines the DISCONNECT RPC request, which has no parameters and reports version 1.0.
 */
package com.dorvedor.devices.rad.shared.rpc.request;

import com.google.gson.Gson;
import com.dorvedor.devices.rad.shared.connection.RadDeviceType;
import com.dorvedor.devices.rad.shared.rpc.base.RpcCommand;
import com.dorvedor.mon.common.tools.GsonFactory;

public class DisconnectRpcRequest extends RpcRequest {

    public DisconnectRpcRequest(RadDeviceType type) {
        super(RpcCommand.DISCONNECT, type);
    }

    /**
     * Reads the JSON with a GsonFactory Gson; the device type is supplied by the caller and
     * applied by initTransientFields.
     */
    public static DisconnectRpcRequest fromJson(String json, RadDeviceType type) {
        Gson gson = GsonFactory.createGson();
        DisconnectRpcRequest rpcRequest = gson.fromJson(json, DisconnectRpcRequest.class);
        rpcRequest.initTransientFields(type);
        return rpcRequest;
    }

    @Override
    public String getVersion() {
        return "1.0";
    }
}
