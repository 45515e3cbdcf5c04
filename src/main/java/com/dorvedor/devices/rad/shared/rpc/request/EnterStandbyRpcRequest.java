/*
 * Defines the ENTER_STANDBY RPC request, which has no parameters and reports version 1.0.
 */
package com.dorvedor.devices.rad.shared.rpc.request;

import com.google.gson.Gson;
import com.dorvedor.devices.rad.shared.connection.RadDeviceType;
import com.dorvedor.devices.rad.shared.rpc.base.RpcCommand;
import com.dorvedor.mon.common.tools.GsonFactory;

public class EnterStandbyRpcRequest extends RpcRequest {

    public EnterStandbyRpcRequest(RadDeviceType type) {
        super(RpcCommand.ENTER_STANDBY, type);
    }

    /**
     * Builds the object from JSON with a GsonFactory Gson, then initTransientFields applies the
     * device type passed in by the caller.
     */
    public static EnterStandbyRpcRequest fromJson(String json, RadDeviceType type) {
        Gson gson = GsonFactory.createGson();
        EnterStandbyRpcRequest rpcRequest = gson.fromJson(json, EnterStandbyRpcRequest.class);
        rpcRequest.initTransientFields(type);
        return rpcRequest;
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

}
