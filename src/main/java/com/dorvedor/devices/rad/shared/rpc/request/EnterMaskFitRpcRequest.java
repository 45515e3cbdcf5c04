/*
 * Builds the ENTER_MASK_FIT RPC request, version 2.0, whose params object holds a single mask fit
 * pressure. Callers set the pressure through the constructor or one of two factory methods, and
 * the second factory falls back to DEFAULT_MASK_FIT_PRESSURE. fromJson rebuilds a request from
 * JSON and fills in the device type afterwards. Equality and hashing include both the superclass
 * state and the pressure.
 */
package com.dorvedor.devices.rad.shared.rpc.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dorvedor.devices.rad.shared.connection.RadDeviceType;
import com.dorvedor.devices.rad.shared.rpc.base.RpcCommand;
import com.dorvedor.mon.common.tools.GsonFactory;

import java.io.Serializable;
import java.util.Objects;

public class EnterMaskFitRpcRequest extends RpcRequest {
    /**
     * Pressure used by the overload of createEnterMaskFitRpcRequest that takes only a device type.
     */
    public static final float DEFAULT_MASK_FIT_PRESSURE = 10f;
    // params to serialize in params attribute
    public class MaskFitParams implements Serializable {

        /**
         * Implements java.io.Serializable rather than JsonSerializable, so it has no toJson of its
         * own and is written as the request's "params" member.
         */
        @SerializedName("maskFitPressure")
        private float maskFitPressure;

        /**
         * Params for Mask Fit
         *
         * @param maskFitPressure the mask fit pressure
         */
        public MaskFitParams(float maskFitPressure) {
            this.maskFitPressure = maskFitPressure;
        }

        @Override public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            MaskFitParams that = (MaskFitParams) o;
            // Uses Float.compare rather than ==, so NaN equals NaN and 0.0f differs from -0.0f, in
            // line with the boxed Float hashed below.
            return Float.compare(that.maskFitPressure, maskFitPressure) == 0;
        }

        @Override public int hashCode() {
            return Objects.hash(maskFitPressure);
        }
    }

    @SerializedName("params")
    private MaskFitParams params;

    public EnterMaskFitRpcRequest(RadDeviceType type, float maskFitPressure) {
        super(RpcCommand.ENTER_MASK_FIT, type);
        this.params = new MaskFitParams(maskFitPressure);
    }

    /**
     * The argument order is reversed relative to the constructor: pressure first, then device
     * type.
     */
    public static EnterMaskFitRpcRequest createEnterMaskFitRpcRequest(float maskFitPressureInCmH2O, RadDeviceType type) {
        return new EnterMaskFitRpcRequest(type, maskFitPressureInCmH2O);
    }

    public static EnterMaskFitRpcRequest createEnterMaskFitRpcRequest(RadDeviceType type) {
        return new EnterMaskFitRpcRequest(type, DEFAULT_MASK_FIT_PRESSURE);
    }

    /**
     * Parses through GsonFactory and then applies the given device type. A body without "params"
     * leaves params null.
     */
    public static EnterMaskFitRpcRequest fromJson(String json, RadDeviceType type) {
        Gson gson = GsonFactory.createGson();
        EnterMaskFitRpcRequest rpcRequest = gson.fromJson(json, EnterMaskFitRpcRequest.class);
        rpcRequest.initTransientFields(type);
        return rpcRequest;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Differing base state makes the requests unequal whatever the pressure.
        if (!super.equals(o)) return false;
        EnterMaskFitRpcRequest that = (EnterMaskFitRpcRequest) o;
        return Objects.equals(params, that.params);
    }

    @Override
    public String getVersion() {
        return "2.0";
    }

    @Override public int hashCode() {
        return Objects.hash(super.hashCode(), params);
    }
}
