package com.dorvedor.devices.rad.shared.rpc.response;

import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.dorvedor.mon.common.interfaces.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Reply kept as a raw JSONObject for callers that read keys directly instead of binding to a
 * class. Gson reads and writes it as the reply's own JSON text, not through JSONObject's fields.
 */
@JsonAdapter(GetResponse.GsonAdapter.class)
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
        return toString();
    }

    static class GsonAdapter extends TypeAdapter<GetResponse> {
        @Override
        public void write(JsonWriter out, GetResponse value) throws IOException {
            out.jsonValue(value.toJson());
        }

        @Override
        public GetResponse read(JsonReader in) {
            return GetResponse.fromJson(JsonParser.parseReader(in).toString());
        }
    }
}
