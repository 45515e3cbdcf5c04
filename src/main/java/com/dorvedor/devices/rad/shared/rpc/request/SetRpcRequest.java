/*
 * Builds the SET command request, which carries a SetRpcParams payload. It can be constructed from
 * a device type or parsed from JSON and then given the device's BLE endpoint. Equality and hashing
 * add the params to the base check of version and method.
 */
package com.dorvedor.devices.rad.shared.rpc.request;

import com.google.gson.annotations.SerializedName;
import com.dorvedor.devices.rad.shared.connection.RadDeviceType;
import com.dorvedor.devices.rad.shared.rpc.base.RpcCommand;
import com.dorvedor.devices.rad.shared.rpc.model.SetRpcParams;
import com.dorvedor.mon.common.tools.GsonFactory;

import java.util.Objects;

public class SetRpcRequest extends com.dorvedor.devices.rad.shared.rpc.request.RpcRequest {

    @SerializedName("params")
    private SetRpcParams params;

    public SetRpcRequest(
            RadDeviceType deviceType,
            SetRpcParams params) {
        super(RpcCommand.SET, deviceType);
        this.params = params;
    }

    public static SetRpcRequest fromJson(String json, RadDeviceType deviceType) {

        // Gson fills the fields from the JSON, and initTransientFields then sets the BLE service,
        // characteristic and write type.
        SetRpcRequest request = GsonFactory.createGson().fromJson(json, SetRpcRequest.class);
        request.initTransientFields(deviceType);
        return request;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // The base check compares version and method, so requests differing only in id still match
        // when their params are equal.
        if (!super.equals(obj)) {
            return false;
        }
        SetRpcRequest that = (SetRpcRequest) obj;
        return Objects.equals(getParams(), that.getParams());
    }

    public SetRpcParams getParams() {
        return params;
    }

    @Override
    public String getVersion() {
        // The base constructor turns this value into the "jsonrpc" field, so SET requests
        // serialize with "1.0".
        return "1.0";
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getParams());
    }

    public void setParams(SetRpcParams params) {
        this.params = params;
    }
}
