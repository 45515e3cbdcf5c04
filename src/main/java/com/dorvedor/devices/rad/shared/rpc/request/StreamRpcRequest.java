/*
 * Builds START_STREAM requests whose params list the stream types along with the sample and report
 * intervals in milliseconds. The start factory and the stop factory both use the START_STREAM
 * command. A stop is sent as an empty data id list. A request parsed from JSON gets its BLE
 * endpoint through initTransientFields. Equality compares the params by array content and interval
 * values, on top of the base version and method check.
 */
package com.dorvedor.devices.rad.shared.rpc.request;

import com.google.gson.annotations.SerializedName;
import com.dorvedor.devices.rad.shared.connection.RadDeviceType;
import com.dorvedor.devices.rad.shared.rpc.base.RpcCommand;
import com.dorvedor.devices.rad.shared.rpc.enums.StreamType;
import com.dorvedor.mon.common.tools.GsonFactory;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

public class StreamRpcRequest extends com.dorvedor.devices.rad.shared.rpc.request.RpcRequest {

    @SerializedName("params")
    private StartStreamRpcRequestParams params;

    public StreamRpcRequest(RadDeviceType deviceType, StreamType[] dataIds,
                            int sampleIntervalMs, int reportIntervalMs) {
        super(RpcCommand.START_STREAM, deviceType);
        // The params object is an inner class, so it is created through this enclosing instance.
        params = new StartStreamRpcRequestParams(dataIds, sampleIntervalMs, reportIntervalMs);
    }

    public static StreamRpcRequest createStartStreamRpcRequest(RadDeviceType deviceType, StreamType[] dataIds,
                                                               int sampleIntervalMs, int reportIntervalMs) {
        return new StreamRpcRequest(deviceType, dataIds, sampleIntervalMs, reportIntervalMs);
    }

    public static StreamRpcRequest createStopStreamRpcRequest(RadDeviceType deviceType,
                                                              int sampleIntervalMs, int reportIntervalMs) {
        // Stopping reuses START_STREAM with zero stream types, and the caller still supplies both
        // intervals.
        return new StreamRpcRequest(deviceType, new StreamType[]{}, sampleIntervalMs, reportIntervalMs);
    }

    public static StreamRpcRequest fromJson(String json, RadDeviceType deviceType) {
        // Gson fills the params, and initTransientFields then sets the BLE service, characteristic
        // and write type.
        StreamRpcRequest request = GsonFactory.createGson().fromJson(json, StreamRpcRequest.class);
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
        if (!super.equals(obj)) {
            return false;
        }
        StreamRpcRequest that = (StreamRpcRequest) obj;
        return Objects.equals(getParams(), that.getParams());
    }

    public StartStreamRpcRequestParams getParams() {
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

    public void setParams(StartStreamRpcRequestParams params) {
        this.params = params;
    }

    /**
     * This is a non-static inner class, so every instance is tied to the StreamRpcRequest that
     * created it.
     */
    public class StartStreamRpcRequestParams implements Serializable {
        @SerializedName("dataIds")
        private StreamType[] dataIds;
        @SerializedName("sampleIntervalMs")
        private int sampleIntervalMs;
        @SerializedName("reportIntervalMs")
        private int reportIntervalMs;

        public StartStreamRpcRequestParams(StreamType[] dataIds, int sampleIntervalMs, int reportIntervalMs) {
            this.dataIds = dataIds;
            this.sampleIntervalMs = sampleIntervalMs;
            this.reportIntervalMs = reportIntervalMs;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            StartStreamRpcRequestParams params = (StartStreamRpcRequestParams) obj;
            // Arrays.equals compares the stream types element by element and in order, so {A, B}
            // and {B, A} are not equal; two null arrays count as equal.
            return getSampleIntervalMs() == params.getSampleIntervalMs() &&
                    getReportIntervalMs() == params.getReportIntervalMs() &&
                    Arrays.equals(getDataIds(), params.getDataIds());
        }

        /**
         * Returns the stored array itself, so a caller that changes it also changes the request
         * and its hash.
         */
        public StreamType[] getDataIds() {
            return dataIds;
        }

        public int getReportIntervalMs() {
            return reportIntervalMs;
        }

        public int getSampleIntervalMs() {
            return sampleIntervalMs;
        }

        @Override
        public int hashCode() {
            // Hashes the two intervals and then folds in the content hash of the array. Params
            // that are equal under equals therefore hash the same, for example intervals 100 and
            // 1000 with the same types.
            int result = Objects.hash(getSampleIntervalMs(), getReportIntervalMs());
            result = 31 * result + Arrays.hashCode(getDataIds());
            return result;
        }
    }
}
