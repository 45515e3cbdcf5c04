/*
 * Builds the GET_PAIR_KEY RPC request for an AIRMINI device. It carries the pass key in a nested
 * params object, which Gson writes under "params" with the field "passKey". Equality and hashing
 * combine the base request's own equality with the params. Two requests therefore match only when
 * both the inherited fields and the pass key match.
 */
package com.dorvedor.devices.rad.airmini.rpc.request;

import com.google.gson.annotations.SerializedName;
import com.dorvedor.devices.rad.shared.connection.RadDeviceType;
import com.dorvedor.devices.rad.shared.rpc.base.RpcCommand;
import com.dorvedor.devices.rad.shared.rpc.request.RpcRequest;

import java.io.Serializable;
import java.util.Objects;

public class GetPairKeyRpcRequest extends RpcRequest {

    /**
     * The JSON key comes from the annotation, so renaming the field does not change the name sent
     * to the device.
     */
    @SerializedName("params")
    public GetPairKeyParams params;

    public GetPairKeyRpcRequest(String passKey) {
        super(RpcCommand.GET_PAIR_KEY, RadDeviceType.AIRMINI);
        this.params = new GetPairKeyParams(passKey);
    }

    public GetPairKeyParams getParams() {
        return params;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        GetPairKeyRpcRequest that = (GetPairKeyRpcRequest) obj;
        // A null params object on both sides counts as equal, because Objects.equals handles null.
        return Objects.equals(this.getParams(), that.getParams());
    }

    /**
     * Overrides the base request to report the version string "1.0" for this command.
     */
    @Override
    public String getVersion() {
        return "1.0";
    }

    public int hashCode() {
        return Objects.hash(super.hashCode(), getParams());
    }

    /**
     * Static nested class, so it can be built and compared without an enclosing request. Its
     * equality uses only passKey, and a null pass key equals another null one.
     */
    public static class GetPairKeyParams implements Serializable {
        @SerializedName("passKey")
        public final String passKey;

        public GetPairKeyParams(String passKey) {
            this.passKey = passKey;
        }

        public String getPassKey() {
            return passKey;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            GetPairKeyParams that = (GetPairKeyParams) o;
            return Objects.equals(this.getPassKey(), that.getPassKey());
        }

        public int hashCode() {
            return Objects.hash(getPassKey());
        }
    }
}
