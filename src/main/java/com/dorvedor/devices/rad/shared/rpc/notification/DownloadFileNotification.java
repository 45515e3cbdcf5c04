/*
 * Carries one chunk of a file download as a JSON notification: a stream id, a completion flag and
 * the chunk's data as a string. Both fromJson and toJson build a fresh Gson from GsonFactory, so
 * the same factory settings apply in both directions.
 */
package com.dorvedor.devices.rad.shared.rpc.notification;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dorvedor.mon.common.interfaces.JsonSerializable;
import com.dorvedor.mon.common.tools.GsonFactory;

public class DownloadFileNotification implements JsonSerializable {

    @SerializedName("streamId")
    private int streamId;

    @SerializedName("complete")
    private boolean complete;

    @SerializedName("data")
    private String data;

    public DownloadFileNotification(int streamId, boolean complete, String data) {
        this.streamId = streamId;
        this.complete = complete;
        this.data = data;
    }

    public static DownloadFileNotification fromJson(String json) {
        Gson gson = GsonFactory.createGson();
        return gson.fromJson(json, DownloadFileNotification.class);
    }

    public String getData() {
        return data;
    }

    public int getStreamId() {
        return streamId;
    }

    /**
     * Primitive field, so a message that lacks "complete" parses as false rather than null.
     */
    public boolean isComplete() {
        return complete;
    }

    @Override
    public String toJson() {
        Gson gson = GsonFactory.createGson();
        return gson.toJson(this);
    }

}
