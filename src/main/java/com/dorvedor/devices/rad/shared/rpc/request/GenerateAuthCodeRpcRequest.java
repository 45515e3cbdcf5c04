/*
 * Builds the GENERATE_AUTH_CODE RPC request, version 1.1. Its params carry a fixed algorithm name,
 * a caller-supplied nonce and a key location. The request's equals and hashCode add the params to
 * the superclass state, and the params compare all three of their fields.
 */
package com.dorvedor.devices.rad.shared.rpc.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dorvedor.devices.rad.shared.connection.RadDeviceType;
import com.dorvedor.devices.rad.shared.rpc.base.RpcCommand;
import com.dorvedor.mon.common.tools.GsonFactory;

import java.io.Serializable;
import java.util.Objects;

public class GenerateAuthCodeRpcRequest extends RpcRequest {

    public class GenerateAuthCodeParams implements Serializable {

        /**
         * Set to HMAC_SHA256 for every instance the constructor builds. It is serialized with the
         * other fields and included in equals and hashCode.
         */
        @SerializedName("algorithm")
        private final String algorithm = "HMAC_SHA256";

        @SerializedName("nonce")
        private final String nonce;

        @SerializedName("keyLocation")
        private final int keyLocation;

        public GenerateAuthCodeParams(String nonce, int keyLocation) {
            this.nonce = nonce;
            this.keyLocation = keyLocation;
        }

        /**
         * Compares keyLocation by value and the strings with Objects.equals, so a null nonce
         * matches only another null nonce.
         */
        @Override public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            GenerateAuthCodeParams that = (GenerateAuthCodeParams) o;
            return keyLocation == that.keyLocation &&
                    Objects.equals(nonce, that.nonce) &&
                    Objects.equals(algorithm, that.algorithm);
        }

        @Override public int hashCode() {
            return Objects.hash(nonce, keyLocation, algorithm);
        }
    }

    @SerializedName("params")
    private GenerateAuthCodeParams params;

    /**
     * The nonce is stored as given; no check on its length or format is made here.
     */
    public GenerateAuthCodeRpcRequest(RadDeviceType type, String nonce, int keyLocation) {
        super(RpcCommand.GENERATE_AUTH_CODE, type);
        this.params = new GenerateAuthCodeParams(nonce, keyLocation);
    }

    /**
     * Parses with GsonFactory and then applies the caller's device type, because
     * initTransientFields must run before the request is used.
     */
    public static GenerateAuthCodeRpcRequest fromJson(String json, RadDeviceType type) {
        Gson gson = GsonFactory.createGson();
        GenerateAuthCodeRpcRequest rpcRequest = gson.fromJson(json, GenerateAuthCodeRpcRequest.class);
        rpcRequest.initTransientFields(type);
        return rpcRequest;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        GenerateAuthCodeRpcRequest that = (GenerateAuthCodeRpcRequest) o;
        return Objects.equals(params, that.params);
    }

    /**
     * This command reports 1.1.
     */
    @Override
    public String getVersion() {
        return "1.1";
    }

    @Override public int hashCode() {
        return Objects.hash(super.hashCode(), params);
    }
}
