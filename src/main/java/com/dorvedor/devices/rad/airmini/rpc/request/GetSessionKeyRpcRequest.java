/*
 * Builds the GET_SESSION_KEY RPC request for an AIRMINI device. It sends the master pair key
 * inside a params object, written as "params" with the field "masterPairKey". Equality checks the
 * params on top of the base request's equality, and the hash mixes the super hash with the params
 * so that equal requests hash alike.
 */
package com.dorvedor.devices.rad.airmini.rpc.request;

import com.google.gson.annotations.SerializedName;
import com.dorvedor.devices.rad.shared.connection.RadDeviceType;
import com.dorvedor.devices.rad.shared.rpc.base.RpcCommand;
import com.dorvedor.devices.rad.shared.rpc.request.RpcRequest;

import java.io.Serializable;
import java.util.Objects;

public class GetSessionKeyRpcRequest extends RpcRequest {

    @SerializedName("params")
    public SessionKeyParams params;

    public GetSessionKeyRpcRequest(String masterPairKey) {
        super(RpcCommand.GET_SESSION_KEY, RadDeviceType.AIRMINI);
        this.params = new SessionKeyParams(masterPairKey);
    }

    /**
     * Unlike the pair-key params, this is an inner class rather than a static one, so each
     * instance holds a reference to its enclosing request. It is created here only by the outer
     * constructor.
     */
    public class SessionKeyParams implements Serializable {

        @SerializedName("masterPairKey")
        public final String masterPairKey;

        public SessionKeyParams(String masterPairKey) {
            this.masterPairKey = masterPairKey;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Because equality compares getClass(), an instance of a subclass never equals an
            // instance of this class.
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            SessionKeyParams that = (SessionKeyParams) o;
            return Objects.equals(masterPairKey, that.masterPairKey);
        }

        public int hashCode() {
            return Objects.hash(masterPairKey);
        }
    }

    /**
     * Reports the version "1.0" for this request.
     */
    @Override
    public String getVersion() {
        return "1.0";
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        GetSessionKeyRpcRequest that = (GetSessionKeyRpcRequest) o;
        // The params comparison goes through SessionKeyParams.equals, which compares only
        // masterPairKey.
        return Objects.equals(params, that.params);
    }

    public int hashCode() {
        return Objects.hash(super.hashCode(), params);
    }

}
