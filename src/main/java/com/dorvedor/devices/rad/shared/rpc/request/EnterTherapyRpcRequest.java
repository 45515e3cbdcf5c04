/*
 * Defines the ENTER_THERAPY RPC request, which carries no parameters and reports version 1.0.
 */
package com.dorvedor.devices.rad.shared.rpc.request;

import com.google.gson.Gson;
import com.dorvedor.devices.rad.shared.connection.RadDeviceType;
import com.dorvedor.devices.rad.shared.rpc.base.RpcCommand;
import com.dorvedor.mon.common.tools.GsonFactory;

public class EnterTherapyRpcRequest extends RpcRequest {

    public EnterTherapyRpcRequest(RadDeviceType type) {
        super(RpcCommand.ENTER_THERAPY, type);
    }

    /**
     * Deserializes with a GsonFactory Gson and then attaches the caller's device type through
     * initTransientFields before returning.
     */
    public static EnterTherapyRpcRequest fromJson(String json, RadDeviceType type) {
        Gson gson = GsonFactory.createGson();
        EnterTherapyRpcRequest rpcRequest = gson.fromJson(json, EnterTherapyRpcRequest.class);
        rpcRequest.initTransientFields(type);
        return rpcRequest;
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

}
