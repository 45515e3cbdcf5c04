/*
 * Models a stream reply: a stream id plus an array of entries, each pairing a StreamType with a
 * valid flag, serialised to and from JSON through Gson. Parsing starts from an already parsed
 * JsonElement, while the nested entry type can also be read from a string. Equality, hashing and
 * toString work on the array's contents rather than its identity, so two replies built from
 * separate but matching arrays are equal.
 */
package com.dorvedor.devices.rad.shared.rpc.response;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonElement;
import com.dorvedor.devices.rad.shared.rpc.enums.StreamType;
import com.dorvedor.mon.common.interfaces.JsonSerializable;
import com.dorvedor.mon.common.tools.GsonFactory;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

public class StreamResponse implements JsonSerializable {
    @SerializedName("streamId")
    private int streamId;
    @SerializedName("dataIds")
    private StreamResponseIds[] dataIds;

    /**
     * Stores the caller's array reference itself, so later changes to that array show up in this
     * object and its hash.
     */
    public StreamResponse(int streamId, StreamResponseIds[] dataIds) {
        this.streamId = streamId;
        this.dataIds = dataIds;
    }

    public static StreamResponse fromJson(JsonElement jsonElement) {
        return GsonFactory.createGson().fromJson(jsonElement, StreamResponse.class);
    }

    /**
     * Arrays.equals compares entry by entry through StreamResponseIds.equals, and two null arrays
     * count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StreamResponse streamResponse = (StreamResponse) o;
        int streamId = streamResponse.getStreamId();
        return getStreamId() == streamId && Arrays.equals(getDataIds(), streamResponse.getDataIds());
    }

    public StreamResponseIds[] getDataIds() {
        return dataIds;
    }

    public int getStreamId() {
        return streamId;
    }

    /**
     * Combines the id hash with the array's content hash. Example: streamId 5 gives
     * Objects.hash(5) = 31 + 5 = 36, times 31 is 1116, plus Arrays.hashCode(dataIds), which is 0
     * for a null array.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getStreamId()) * 31 + Arrays.hashCode(getDataIds());
    }

    public void setDataIds(StreamResponseIds[] dataIds) {
        this.dataIds = dataIds;
    }

    public void setStreamId(int streamId) {
        this.streamId = streamId;
    }

    @Override
    public String toJson() {
        return GsonFactory.createGson().toJson(this);
    }

    /**
     * Arrays.toString prints each entry's toString, or "null" for a null array.
     */
    @Override
    public String toString() {
        return "StreamResponse(" +
                "streamId=" + streamId +
                ", dataIds=" + Arrays.toString(dataIds) +
                ")";
    }

    /**
     * Entries with the same type but different valid flags are unequal, because equals and
     * hashCode use both fields.
     */
    public static class StreamResponseIds implements Serializable {
        @SerializedName("dataId")
        private StreamType dataId;
        @SerializedName("valid")
        private boolean valid;

        public StreamResponseIds(StreamType dataId, boolean valid) {
            this.dataId = dataId;
            this.valid = valid;
        }

        public static StreamResponseIds fromJson(String json) {
            return GsonFactory.createGson().fromJson(json, StreamResponseIds.class);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            StreamResponseIds that = (StreamResponseIds) o;
            // The enum dataId compares by identity, which is correct for enum constants and
            // tolerates null on either side.
            return isValid() == that.isValid() && getDataId() == that.getDataId();
        }

        public StreamType getDataId() {
            return dataId;
        }

        @Override
        public int hashCode() {
            return Objects.hash(getDataId(), isValid());
        }

        public boolean isValid() {
            return valid;
        }

        public void setDataId(StreamType dataId) {
            this.dataId = dataId;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }

        public String toJson() {
            return GsonFactory.createGson().toJson(this);
        }

        @Override
        public String toString() {
            return "StreamResponseIds(" +
                    "dataId=" + dataId +
                    ", valid=" + valid +
                    ")";
        }
    }
}
