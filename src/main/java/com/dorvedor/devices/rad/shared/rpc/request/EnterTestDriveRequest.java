/*
 * Defines the ENTER_TEST_DRIVE RPC request, which has no parameters and reports version 1.0.
 */
package com.dorvedor.devices.rad.shared.rpc.request;

import com.google.gson.Gson;
import com.dorvedor.devices.rad.shared.connection.RadDeviceType;
import com.dorvedor.devices.rad.shared.rpc.base.RpcCommand;
import com.dorvedor.mon.common.tools.GsonFactory;

public class EnterTestDriveRequest extends RpcRequest {

    public EnterTestDriveRequest(RadDeviceType type) {
        super(RpcCommand.ENTER_TEST_DRIVE, type);
    }

    /**
     * Parses through GsonFactory; the device type is not taken from the JSON but set afterwards
     * via initTransientFields.
     */
    public static EnterTestDriveRequest fromJson(String json, RadDeviceType type) {
        Gson gson = GsonFactory.createGson();
        EnterTestDriveRequest rpcRequest = gson.fromJson(json, EnterTestDriveRequest.class);
        rpcRequest.initTransientFields(type);
        return rpcRequest;
    }

    @Override
    public String getVersion() {
        return "1.0";
    }
}
