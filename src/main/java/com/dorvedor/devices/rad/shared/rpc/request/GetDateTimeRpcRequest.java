package com.dorvedor.devices.rad.shared.rpc.request;

import com.google.gson.Gson;
import com.dorvedor.devices.rad.shared.connection.RadDeviceType;
import com.dorvedor.devices.rad.shared.rpc.base.RpcCommand;
import com.dorvedor.mon.common.tools.GsonFactory;

/**
 * Parameterless request for GET_DATE_TIME.
 */
public class GetDateTimeRpcRequest extends RpcRequest {

    public GetDateTimeRpcRequest(RadDeviceType type) {
        super(RpcCommand.GET_DATE_TIME, type);
    }

    /**
     * The device type comes from the caller, not the JSON, and is applied after parsing.
     */
    public static GetDateTimeRpcRequest fromJson(String json, RadDeviceType type) {
        Gson gson = GsonFactory.createGson();
        GetDateTimeRpcRequest rpcRequest = gson.fromJson(json, GetDateTimeRpcRequest.class);
        rpcRequest.initTransientFields(type);
        return rpcRequest;
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

}
