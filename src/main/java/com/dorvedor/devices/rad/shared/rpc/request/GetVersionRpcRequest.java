/*
 * Defines the GET_VERSION RPC request, which has no parameters and reports version 2.0.
 */
package com.dorvedor.devices.rad.shared.rpc.request;

import com.google.gson.Gson;
import com.dorvedor.devices.rad.shared.connection.RadDeviceType;
import com.dorvedor.devices.rad.shared.rpc.base.RpcCommand;
import com.dorvedor.mon.common.tools.GsonFactory;

public class GetVersionRpcRequest extends RpcRequest {

    public GetVersionRpcRequest(RadDeviceType type) {
        super(RpcCommand.GET_VERSION, type);
    }

    /**
     * Parses through GsonFactory, then sets the transient fields from the supplied device type
     * before handing the request back.
     */
    public static GetVersionRpcRequest fromJson(String json, RadDeviceType type) {
        Gson gson = GsonFactory.createGson();
        GetVersionRpcRequest rpcRequest = gson.fromJson(json, GetVersionRpcRequest.class);
        rpcRequest.initTransientFields(type);
        return rpcRequest;
    }

    @Override
    public String getVersion() {
        return "2.0";
    }
}
