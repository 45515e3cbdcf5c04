/*
 * Generic read request: the caller chooses the command rather than it being fixed, and a list of
 * string parameters is sent under "params". Equality adds an element-wise array comparison to the
 * superclass check.
 */
package com.dorvedor.devices.rad.shared.rpc.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dorvedor.devices.rad.shared.connection.RadDeviceType;
import com.dorvedor.devices.rad.shared.rpc.base.RpcCommand;
import com.dorvedor.mon.common.tools.GsonFactory;

import java.util.Arrays;

public class GetRpcRequest extends RpcRequest {

    @SerializedName("params")
    private String[] params;

    /**
     * Because the parameters are varargs, new GetRpcRequest(cmd, dev) stores an empty array, while
     * an explicit null array stores null. The array is kept without copying.
     */
    public GetRpcRequest(RpcCommand type, RadDeviceType deviceType, String... params) {
        super(type, deviceType);
        this.params = params;
    }

    public static GetRpcRequest fromJson(String json, RadDeviceType type) {
        Gson gson = GsonFactory.createGson();
        GetRpcRequest rpcRequest = gson.fromJson(json, GetRpcRequest.class);
        rpcRequest.initTransientFields(type);
        return rpcRequest;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        GetRpcRequest that = (GetRpcRequest) o;
        // Arrays.equals compares contents, treating two null arrays as equal but null and an empty
        // array as different.
        return Arrays.equals(getParams(), that.getParams());
    }

    public String[] getParams() {
        return params;
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    /**
     * Folds the content hash of params into the superclass hash with the usual 31 multiplier,
     * matching the array comparison in equals.
     */
    @Override public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + Arrays.hashCode(getParams());
        return result;
    }

    public void setParams(String[] params) {
        this.params = params;
    }
}
