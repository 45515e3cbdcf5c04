/*
 * Models a JSON notification of sampled stream data: an interval in milliseconds, a start-time
 * string, a stream id and an array of StreamValues, each pairing a StreamType with float samples.
 * All conversion goes through GsonFactory. The nested StreamValues.init registers a deserializer
 * that accepts either {"type":T,"values":[...]} or a single-key form where the key itself names
 * the type. Writing uses Gson's field layout, which that deserializer reads back through its first
 * branch.
 */
package com.dorvedor.devices.rad.shared.rpc.notification;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.dorvedor.devices.rad.shared.rpc.enums.StreamType;
import com.dorvedor.mon.common.interfaces.JsonSerializable;
import com.dorvedor.mon.common.tools.GsonFactory;

import java.lang.reflect.Type;
import java.util.AbstractMap;

public class StreamDataNotification implements JsonSerializable{

    @SerializedName("intervalMs")
    private int intervalMs;

    @SerializedName("startTime")
    private String startTime;

    @SerializedName("streamId")
    private int streamId;

    @SerializedName("data")
    private StreamValues[] data;

    public StreamDataNotification(int intervalMs, String startTime, int streamId, StreamValues[] data) {
        this.intervalMs = intervalMs;
        this.startTime = startTime;
        this.streamId = streamId;
        this.data = data;
    }

    /**
     * Returns the stored array itself, so changes made through it alter this notification.
     */
    public StreamValues[] getData() {
        return data;
    }

    public int getStreamId() {
        return streamId;
    }

    public static StreamDataNotification fromJson(String json ) {
        Gson gson = GsonFactory.createGson();
        return gson.fromJson(json, StreamDataNotification.class);
    }

    @Override
    public String toJson() {
        return GsonFactory.createGson().toJson(this);
    }

    public static class StreamValues implements JsonSerializable {

        @SerializedName("type")
        private StreamType type;

        @SerializedName("values")
        private float[] values;

        public StreamValues(StreamType type, float[] values) {
            this.type = type;
            this.values = values;
        }

        public static StreamValues fromJson(String json ) {
            return GsonFactory.createGson().fromJson(json,StreamValues.class);
        }

        public static StreamValues[] fromJsonArray(String json) {
            return GsonFactory.createGson().fromJson(json,StreamValues[].class);
        }

        /**
         * The returned lambda tries the explicit "type"/"values" layout first and falls back to
         * the key-as-type layout. Any exception is turned into a JsonParseException holding the
         * element's text. This covers a non-object element, a missing array and a non-numeric
         * sample.
         */
        public static JsonDeserializer<StreamValues> getDeserializer() {
            return (jsonElement, type, context) -> {
                try {
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    String debug;
                    StreamType streamType;
                    JsonArray values;
                    if (jsonObject.has("type")) {
                        // Uses a plain Gson rather than GsonFactory, so StreamType is converted by
                        // default Gson rules and not by adapters registered on the factory.
                        streamType = new Gson().fromJson(jsonObject.get("type"),StreamType.class);
                        values = jsonObject.getAsJsonArray("values");
                    } else {
                        // the first quoted token is the stream type, used as the key of the values
                        debug = jsonElement.toString().split("\"")[1];
                        streamType = new Gson().fromJson(debug,StreamType.class);
                        values = jsonElement.getAsJsonObject().getAsJsonArray(debug);
                    }
                    // Copies each element with getAsFloat: [1.5,2] becomes {1.5f, 2.0f}, and an
                    // empty array gives a zero-length result.
                    float[] floatValues = new float[values.size()];
                    for (int i = 0; i < values.size(); i++) {
                        floatValues[i] = values.get(i).getAsFloat();
                    }
                    return new StreamValues(streamType,floatValues);
                } catch (Exception e) {
                        throw new JsonParseException("Unparseable StreamValue: \"" + (jsonElement == null ? "" : jsonElement.toString()));
                }
            };
        }

        /**
         * Registers only a deserializer for StreamValues, leaving the serializer slot null. The
         * two-form parsing above affects only Gson instances that pick up this registration, so
         * call it before parsing.
         */
        public static void init() {
            GsonFactory.registerTypeAdapter(StreamValues.class, new AbstractMap.SimpleEntry<JsonSerializer<?>, JsonDeserializer<?>>(null,StreamValues.getDeserializer()));
        }

        public static String toJsonArray(StreamValues[] values) {
            return GsonFactory.createGson().toJson(values);
        }

        public StreamType getType() {
            return type;
        }

        public float[] getValues() {
            return values;
        }

        @Override
        public String toJson() {
            return GsonFactory.createGson().toJson(this);
        }


    }

}
