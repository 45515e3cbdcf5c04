package com.dorvedor.devices.rad.shared.rpc.notification;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dorvedor.mon.common.interfaces.JsonSerializable;
import com.dorvedor.mon.common.tools.GsonFactory;

import java.util.Map;

/**
 * One step of a cloud communication stream: an HTTP request (method, URL, headers, body) tagged
 * with its stream id and its sequence index. All fields are boxed, so any key missing from the
 * JSON stays null.
 */
public class CloudCommunicationNotification implements JsonSerializable {

    @SerializedName("headers")
    private Map<String, String> headers;
    @SerializedName("url")
    private String url;
    @SerializedName("method")
    private String method;
    @SerializedName("content")
    private String content;
    @SerializedName("cloudCommunicationStreamId")
    private Integer cloudCommunicationStreamId;
    @SerializedName("sequence")
    private Integer sequence;
    @SerializedName("complete")
    private Boolean complete;


    /**
     * @param headers the HTTP headers
     * @param url the HTTP URL
     * @param method the HTTP method
     * @param content the body of the HTTP request
     * @param cloudCommunicationStreamId identifier of this communication stream
     * @param sequence index of the command in the stream
     * @param complete true if this is the last cloud command
     */
    public CloudCommunicationNotification(Map<String, String> headers, String url, String method, String content, Integer cloudCommunicationStreamId, Integer sequence, Boolean complete) {
        this.headers = headers;
        this.url = url;
        this.method = method;
        this.content = content;
        this.cloudCommunicationStreamId = cloudCommunicationStreamId;
        this.sequence = sequence;
        this.complete = complete;
    }

    /**
     * Returns null for empty input. Keys absent from the JSON leave the matching fields null.
     */
    public static CloudCommunicationNotification fromJson(String json) {
        Gson gson = GsonFactory.createGson();
        return gson.fromJson(json, CloudCommunicationNotification.class);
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

    /**
     * Returns the stored map itself, the same one the constructor received, so changes by the
     * caller show up here.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getMethod() {
        return method;
    }

    public Integer getSequence() {
        return sequence;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toJson() {
        Gson gson = GsonFactory.createGson();
        return gson.toJson(this);
    }
}
