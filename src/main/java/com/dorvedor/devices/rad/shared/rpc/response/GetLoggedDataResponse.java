/*
 * Describes a logged-data reply: a log stream id and an array of data ids, each paired with a
 * valid flag, under the keys logStreamId, dataIds, dataId and valid. The outer class converts to
 * and from JSON through a Gson instance from GsonFactory. It implements java.io.Serializable
 * rather than JsonSerializable, so its toJson is not an override. Equality, hashing and toString
 * treat the array with the Arrays helpers, so the element contents count and not the array
 * reference.
 */
package com.dorvedor.devices.rad.shared.rpc.response;

import com.google.gson.annotations.SerializedName;
import com.dorvedor.mon.common.tools.GsonFactory;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

public class GetLoggedDataResponse implements Serializable {
    @SerializedName("logStreamId")
    private int logStreamId;

    @SerializedName("dataIds")
    private GetLoggedDataResponseIds[] dataIds;


    /**
     * Takes the same two fields as the next constructor in the opposite order; both keep the array
     * reference as given rather than a copy.
     */
    public GetLoggedDataResponse(GetLoggedDataResponseIds[] dataIds, int logStreamId) {
        this.dataIds = dataIds;
        this.logStreamId = logStreamId;
    }

    public GetLoggedDataResponse(int logStreamId, GetLoggedDataResponseIds[] dataIds) {
        this.logStreamId = logStreamId;
        this.dataIds = dataIds;
    }

    public static GetLoggedDataResponse fromJson(String json) {
        return GsonFactory.createGson().fromJson(json, GetLoggedDataResponse.class);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GetLoggedDataResponse that = (GetLoggedDataResponse) o;
        // Arrays.equals compares element by element using GetLoggedDataResponseIds.equals; two
        // null arrays are equal, while a null array and an empty array are not.
        return getLogStreamId() == that.getLogStreamId() && Arrays.equals(getDataIds(), that.getDataIds());
    }

    public GetLoggedDataResponseIds[] getDataIds() {
        return dataIds;
    }

    public int getLogStreamId() {
        return logStreamId;
    }

    @Override
    public int hashCode() {
        // Example: logStreamId 2 with a null array gives Objects.hash(2) = 31 + 2 = 33, times 31
        // is 1023, plus Arrays.hashCode(null) = 0, so 1023.
        return Objects.hash(getLogStreamId()) * 31 + Arrays.hashCode(getDataIds());
    }

    public void setDataIds(GetLoggedDataResponseIds[] dataIds) {
        this.dataIds = dataIds;
    }

    public void setLogStreamId(int logStreamId) {
        this.logStreamId = logStreamId;
    }

    public String toJson() {
        return GsonFactory.createGson().toJson(this);
    }

    @Override
    public String toString() {
        return "GetLoggedDataResponse(" +
                "dataIds=" + Arrays.toString(dataIds) +
                ", logStreamId=" + logStreamId +
                ')';
    }

    public static class GetLoggedDataResponseIds implements Serializable {
        @SerializedName("dataId")
        private String dataId;

        @SerializedName("valid")
        private boolean valid;

        public GetLoggedDataResponseIds(String dataId, boolean valid) {
            this.dataId = dataId;
            this.valid = valid;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            GetLoggedDataResponseIds that = (GetLoggedDataResponseIds) o;
            // An entry matches another only when both the valid flag and the dataId string, which
            // may be null, are equal.
            return isValid() == that.isValid() &&
                    Objects.equals(getDataId(), that.getDataId());
        }

        public String getDataId() {
            return dataId;
        }

        @Override
        public int hashCode() {
            return Objects.hash(getDataId(), isValid());
        }

        public boolean isValid() {
            return valid;
        }

        public void setDataId(String dataId) {
            this.dataId = dataId;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }

        @Override
        public String toString() {
            return "GetLoggedDataResponseIds(" +
                    "dataId=" + dataId +
                    ", valid=" + valid +
                    ')';
        }
    }
}
