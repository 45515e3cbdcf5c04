/*
 * Defines the DISCARD_PAIR_KEY RPC request, which carries no parameters of its own and reports
 * version 1.0.
 */
package com.dorvedor.devices.rad.shared.rpc.request;

import com.google.gson.Gson;
import com.dorvedor.devices.rad.shared.connection.RadDeviceType;
import com.dorvedor.devices.rad.shared.rpc.base.RpcCommand;
import com.dorvedor.mon.common.tools.GsonFactory;

public class DiscardPairKeyRpcRequest extends RpcRequest {

    public DiscardPairKeyRpcRequest(RadDeviceType type) {
        super(RpcCommand.DISCARD_PAIR_KEY, type);
    }

    /**
     * Parses with a GsonFactory Gson, then attaches the caller's device type through
     * initTransientFields before returning.
     */
    public static DiscardPairKeyRpcRequest fromJson(String json, RadDeviceType type) {
        Gson gson = GsonFactory.createGson();
        DiscardPairKeyRpcRequest rpcRequest = gson.fromJson(json, DiscardPairKeyRpcRequest.class);
        rpcRequest.initTransientFields(type);
        return rpcRequest;
    }

    @Override
    public String getVersion() {
        return "1.0";
    }
}
