/*
 * Represents a JSON-RPC reply as a BleResponse that carries an id, the jsonrpc version, a result
 * kept as an unbound JsonElement and an optional ErrorRpc. Callers either parse a whole reply with
 * fromJson and then bind the result to a concrete class with getResult, or build a reply from an
 * id and a result. isError signals failure only by whether the error member is present.
 */
package com.dorvedor.devices.rad.shared.rpc.response;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.dorvedor.bluetooth.arch.ble.BleResponse;
import com.dorvedor.mon.common.interfaces.JsonSerializable;
import com.dorvedor.mon.common.tools.GsonFactory;

import java.io.Serializable;
import java.util.Objects;

public class ResponseRpc extends BleResponse {


    @SerializedName("error")
    private ErrorRpc error;

    @SerializedName("id")
    private int id;

    @SerializedName("jsonrpc")
    private String jsonRpc;


    @SerializedName("result")
    private JsonElement resultJson;


    public ResponseRpc() {

    }

    public ResponseRpc(int id, Serializable result) {

        // Serialises the result to JSON text with Gson and then delegates, so the result is stored
        // as a parsed JsonElement either way.
        this(id, GsonFactory.createGson().toJson(result));
    }

    public ResponseRpc(int id, String resultJson) {
        this.id = id;
        // The version is set to 2.0 only in this constructor; the no-argument one leaves it to
        // whatever the parsed JSON holds.
        this.jsonRpc = "2.0";

        // A null result string leaves resultJson null, while malformed text makes the parser
        // throw.
        if (resultJson != null) {

            final JsonParser jsonParser = new JsonParser();
            this.resultJson = jsonParser.parse(resultJson);
        }
    }


    public static ResponseRpc fromJson(final String json) {

        // Null or empty input returns null before Gson is called.
        final boolean jsonIsValid = json != null && json.length() != 0;

        return jsonIsValid ? GsonFactory.createGson().fromJson(json, ResponseRpc.class) : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        ResponseRpc that = (ResponseRpc) o;
        // The error is compared only by presence through isError, not by its code or message, and
        // the BleResponse part is checked first through super.equals.
        return getId() == that.getId() &&
                Objects.equals(getJsonRpc(), that.getJsonRpc()) &&
                Objects.equals(getResultJson(), that.getResultJson()) &&
                Objects.equals(isError(), that.isError());
    }

    public ErrorRpc getError() {
        return error;
    }

    public int getId() {
        return id;
    }

    public String getJsonRpc() {
        return jsonRpc;
    }


    public JsonSerializable getResult(Class<? extends JsonSerializable> cls) {
        // Binds the stored result element to the given class; the caller casts the returned
        // JsonSerializable to that class.
        return GsonFactory.createGson().fromJson(resultJson, cls);

    }

    public JsonElement getResultJson() {
        return resultJson;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getId(), getJsonRpc(), getResultJson(), isError());
    }

    public boolean isError() {
        return error != null;
    }


    /**
     * Replaces any existing error with a new one that carries only the code; its message and data
     * stay null.
     */
    public void setError(int errorCode) {

        final ErrorRpc error = new ErrorRpc();
        error.setCode(errorCode);

        this.error = error;
    }


    @Override
    public String toJson() {
        return GsonFactory.createGson().toJson(this, ResponseRpc.class);
    }

    @Override
    public String toString() {
        // Returns the JSON text, so logging shows the serialised reply.
        return toJson();
    }
}
