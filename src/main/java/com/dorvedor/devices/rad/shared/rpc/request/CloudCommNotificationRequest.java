/*
 * Builds the CLOUD_COMMUNICATION RPC request that answers a cloud communication notification. A
 * nested params object carries the HTTP response code and body, plus the stream id, sequence and
 * completion flag that also appear in CloudCommunicationNotification. The params are serialized
 * under "params" beside whatever RpcRequest writes. fromJson parses with a GsonFactory Gson and
 * then calls initTransientFields, so the device type comes from the caller rather than the
 * message. Equality and hashing combine the superclass state with the five param fields.
 */
package com.dorvedor.devices.rad.shared.rpc.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dorvedor.devices.rad.shared.connection.RadDeviceType;
import com.dorvedor.devices.rad.shared.rpc.base.RpcCommand;
import com.dorvedor.mon.common.interfaces.JsonSerializable;
import com.dorvedor.mon.common.tools.GsonFactory;

import java.util.Objects;

/**
 * Request to send an answer to a CLOUD_COMMUNICATION_NOTIFICATION
 *
 */
public class CloudCommNotificationRequest extends RpcRequest {

    // params to serialize in params attribute
    public static class CloudCommunicationNotificationToFgParams implements JsonSerializable {

        /**
         * All fields are boxed, so values absent from parsed JSON stay null; Objects.equals and
         * Objects.hash below treat null as an ordinary value.
         */
        @SerializedName("responseCode")
        private Integer responseCode;
        @SerializedName("content")
        private String content;
        @SerializedName("cloudCommunicationStreamId")
        private Integer cloudCommunicationStreamId;
        @SerializedName("sequence")
        private Integer sequence;
        @SerializedName("complete")
        private Boolean complete;


        /**
         * @param responseCode               the cloud call response
         * @param content                    the content returned by the cloud
         * @param cloudCommunicationStreamId the stream id of the communication
         * @param sequence                   the current communication sequence number
         * @param complete                   whether this is the last sequence of the stream
         */
        public CloudCommunicationNotificationToFgParams(Integer responseCode, String content, Integer cloudCommunicationStreamId, Integer sequence, Boolean complete) {
            this.responseCode = responseCode;
            this.content = content;
            this.cloudCommunicationStreamId = cloudCommunicationStreamId;
            this.sequence = sequence;
            this.complete = complete;
        }

        public static CloudCommunicationNotificationToFgParams fromJson(String json) {
            return GsonFactory.createGson().fromJson(json, CloudCommunicationNotificationToFgParams.class);
        }

        /**
         * Compares field by field through the getters, so two params whose fields are all null are
         * equal.
         */
        @Override public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            CloudCommunicationNotificationToFgParams that = (CloudCommunicationNotificationToFgParams) o;
            return Objects.equals(getResponseCode(), that.getResponseCode()) &&
                    Objects.equals(getContent(), that.getContent()) &&
                    Objects.equals(getCloudCommunicationStreamId(), that.getCloudCommunicationStreamId()) &&
                    Objects.equals(getSequence(), that.getSequence()) &&
                    Objects.equals(getComplete(), that.getComplete());
        }

        public Integer getCloudCommunicationStreamId() {
            return cloudCommunicationStreamId;
        }

        public Boolean getComplete() {
            return complete;
        }

        public String getContent() {
            return content;
        }

        public Integer getResponseCode() {
            return responseCode;
        }

        public Integer getSequence() {
            return sequence;
        }

        /**
         * Hashes exactly the five values that equals compares, keeping equal objects at equal hash
         * codes.
         */
        @Override public int hashCode() {
            return Objects.hash(getResponseCode(), getContent(), getCloudCommunicationStreamId(), getSequence(), getComplete());
        }

        @Override
        public String toJson() {
            Gson gson = GsonFactory.createGson();
            return gson.toJson(this);
        }
    }

    @SerializedName("params")
    private CloudCommunicationNotificationToFgParams params;


    /**
     * Fixes the command to CLOUD_COMMUNICATION and keeps params by reference, without a null
     * check.
     */
    public CloudCommNotificationRequest(RadDeviceType type, CloudCommunicationNotificationToFgParams params) {
        super(RpcCommand.CLOUD_COMMUNICATION, type);
        this.params = params;
    }

    /**
     * If json is empty or the literal null, Gson returns null and the initTransientFields call
     * then throws NullPointerException.
     */
    public static CloudCommNotificationRequest fromJson(String json, RadDeviceType type) {
        Gson gson = GsonFactory.createGson();
        CloudCommNotificationRequest rpcRequest = gson.fromJson(json, CloudCommNotificationRequest.class);
        rpcRequest.initTransientFields(type);
        return rpcRequest;
    }

    /**
     * Superclass equality is required first, so equal params alone do not make two requests equal.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        CloudCommNotificationRequest request = (CloudCommNotificationRequest) o;
        return Objects.equals(params, request.params);
    }

    public CloudCommunicationNotificationToFgParams getParams() {
        return params;
    }

    /**
     * This command reports 2.0, while several other requests in this package report 1.0.
     */
    @Override
    public String getVersion() {
        return "2.0";
    }

    @Override public int hashCode() {
        return Objects.hash(super.hashCode(), params);
    }

    /**
     * Replacing params changes equals and hashCode, so avoid calling this while the request sits
     * in a hash-based collection.
     */
    public void setParams(CloudCommunicationNotificationToFgParams params) {
        this.params = params;
    }
}
