package com.dorvedor.devices.rad.shared.rpc.response;

import com.dorvedor.mon.common.interfaces.JsonSerializable;
import com.dorvedor.mon.common.tools.GsonFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply kept as a raw JSONObject for callers that read keys directly instead of binding to a
 * class.
 */
public class GetResponse extends JSONObject implements JsonSerializable {

    private GetResponse(final String json) throws JSONException {
        super(json);
    }


    public static GetResponse fromJson(final String json) {
        GetResponse getResponse;
        try {
            getResponse = new GetResponse(json);
        } catch (JSONException e) {
            getResponse = null;
        }
        return getResponse;
    }

    @Override
    public String toJson() {
        return GsonFactory.createGson().toJson(this);
    }
}
