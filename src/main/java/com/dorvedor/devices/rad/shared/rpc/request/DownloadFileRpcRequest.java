/*
 * Defines the request sent with the DOWNLOAD_TEST_FILE command; it has no parameters and reports
 * version 1.0.
 */
package com.dorvedor.devices.rad.shared.rpc.request;

import com.google.gson.Gson;
import com.dorvedor.devices.rad.shared.connection.RadDeviceType;
import com.dorvedor.devices.rad.shared.rpc.base.RpcCommand;
import com.dorvedor.mon.common.tools.GsonFactory;

public class DownloadFileRpcRequest extends RpcRequest {

    public DownloadFileRpcRequest(RadDeviceType type) {
        super(RpcCommand.DOWNLOAD_TEST_FILE, type);
    }

    /**
     * Deserializes through GsonFactory, then sets the transient fields from the given device type
     * before returning.
     */
    public static DownloadFileRpcRequest fromJson(String json, RadDeviceType type) {
        Gson gson = GsonFactory.createGson();
        DownloadFileRpcRequest rpcRequest = gson.fromJson(json, DownloadFileRpcRequest.class);
        rpcRequest.initTransientFields(type);
        return rpcRequest;
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

}
