/*
 * Builds SUBSCRIBE requests whose params name the data to subscribe to as plain strings. A request
 * parsed from JSON gets its BLE endpoint through initTransientFields. Equality adds a content
 * comparison of the id array to the base check of version and method. toString prints the params
 * instead of the JSON that the base class produces.
 */
package com.dorvedor.devices.rad.shared.rpc.request;

import com.google.gson.annotations.SerializedName;
import com.dorvedor.devices.rad.shared.connection.RadDeviceType;
import com.dorvedor.devices.rad.shared.rpc.base.RpcCommand;
import com.dorvedor.mon.common.tools.GsonFactory;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

public class SubscriptionNotificationRpcRequest extends com.dorvedor.devices.rad.shared.rpc.request.RpcRequest {

    @SerializedName("params")
    private GetSubscriptionNotificationRpcParams params;

    public SubscriptionNotificationRpcRequest(RadDeviceType deviceType,
                                              GetSubscriptionNotificationRpcParams params) {
        super(RpcCommand.SUBSCRIBE, deviceType);
        this.params = params;
    }

    public static SubscriptionNotificationRpcRequest fromJson(String json, RadDeviceType deviceType) {
        // Gson fills the params, and initTransientFields then sets the BLE service, characteristic
        // and write type.
        SubscriptionNotificationRpcRequest request = GsonFactory.createGson().fromJson(json, SubscriptionNotificationRpcRequest.class);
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
        // A mismatch in version or method ends the check before the params are compared.
        if (!super.equals(obj)) {
            return false;
        }
        SubscriptionNotificationRpcRequest that = (SubscriptionNotificationRpcRequest) obj;
        return Objects.equals(getParams(), that.getParams());
    }

    public GetSubscriptionNotificationRpcParams getParams() {
        return params;
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getParams());
    }

    public void setParams(GetSubscriptionNotificationRpcParams params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "SubscriptionNotificationRpcRequest(params=" + this.params + ")";
    }

    /**
     * This is a static nested class, so it can be created and deserialized without an enclosing
     * request.
     */
    public static class GetSubscriptionNotificationRpcParams implements Serializable {
        @SerializedName("dataIds")
        private String[] dataIds;

        public GetSubscriptionNotificationRpcParams(String[] dataIds) {
            this.dataIds = dataIds;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            GetSubscriptionNotificationRpcParams that = (GetSubscriptionNotificationRpcParams) obj;
            // Compares the id strings by content and order; two null arrays are equal, and null is
            // not equal to an empty array.
            return Arrays.equals(getDataIds(), that.getDataIds());
        }

        /**
         * Returns the stored array itself, so changes made by a caller show up in equals, hashCode
         * and the serialized request.
         */
        public String[] getDataIds() {
            return dataIds;
        }

        @Override
        public int hashCode() {
            // The content-based hash matches the content-based equals, and a null array hashes to
            // 0.
            return Arrays.hashCode(getDataIds());
        }

        public void setDataIds(String[] dataIds) {
            this.dataIds = dataIds;
        }

        @Override
        public String toString() {
            // Arrays.toString prints "null" when no array is set and "[]" for an empty one.
            return "GetSubscriptionNotificationRpcParams(dataIds=" + Arrays.toString(dataIds) + ")";
        }
    }
}
