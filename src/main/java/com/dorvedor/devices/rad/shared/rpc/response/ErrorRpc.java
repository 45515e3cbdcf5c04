/*
 * Models the error member of a reply: an Integer code, a message and an optional nested State that
 * carries an FgState under the JSON key FGState. Instances come from JSON through fromJson, from
 * the constructors and setters, or from timeoutError. toRMONResponse turns the error into an
 * RMONResponse<FgState>, unwrapping the nested State so the caller gets the FgState itself. The
 * fields are mutable, which lets ResponseRpc.setError build an instance and then set only its
 * code.
 */
package com.dorvedor.devices.rad.shared.rpc.response;

import com.google.gson.annotations.SerializedName;
import com.dorvedor.devices.rad.shared.connection.FgState;
import com.dorvedor.mon.common.interfaces.JsonSerializable;
import com.dorvedor.mon.common.response.RMONResponse;
import com.dorvedor.mon.common.tools.GsonFactory;

import java.util.Objects;

public class ErrorRpc implements JsonSerializable {
    /**
     * Code that timeoutError puts into the error it builds.
     */
    public static final int RPC_ERROR_TIMEOUT = -1;

    @SerializedName("code")
    private Integer code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private State data;


    /**
     * Leaves code, message and data null; ResponseRpc.setError uses this constructor and then sets
     * only the code.
     */
    public ErrorRpc() {
    }


    public ErrorRpc(Integer code, String message, State data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }


    public static ErrorRpc fromJson(String json) {
        return GsonFactory.createGson().fromJson(json, ErrorRpc.class);
    }


    /**
     * Builds an error with code -1, an empty message and no State, then converts it, so the
     * returned response carries a null FgState.
     */
    public static RMONResponse<FgState> timeoutError() {
        return new ErrorRpc(RPC_ERROR_TIMEOUT, "", null).toRMONResponse();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ErrorRpc errorRpc = (ErrorRpc) o;
        return Objects.equals(getCode(), errorRpc.getCode()) &&
                Objects.equals(getMessage(), errorRpc.getMessage()) &&
                Objects.equals(getData(), errorRpc.getData());
    }

    public Integer getCode() {
        return code;
    }

    public State getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getCode(), getMessage(), getData());
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(State data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toJson() {
        return GsonFactory.createGson().toJson(this);
    }


    public RMONResponse<FgState> toRMONResponse() {
        // A null State becomes a null FgState instead of throwing; the second argument is always
        // an empty string and the message goes in the third.
        return RMONResponse.errorResponse(getCode(), "", getMessage(), getData() == null ? null : getData().getFGState());
    }

    @Override
    public String toString() {
        return "ErrorRpc(" +
                "code=" + code +
                ", message=" + message +
                ", data=" + data +
                ')';
    }


    public static class State implements JsonSerializable {
        @SerializedName("FGState")
        private FgState FGState;


        public State(FgState FGState) {
            this.FGState = FGState;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            State state = (State) o;
            // FgState values are compared with ==, that is by identity.
            return getFGState() == state.getFGState();
        }


        /**
         * Instance method: it needs an existing State to be called on, returns a newly parsed
         * State and leaves this one unchanged.
         */
        public State fromJson(String json) {
            return GsonFactory.createGson().fromJson(json, State.class);
        }

        public FgState getFGState() {
            return FGState;
        }

        @Override
        public int hashCode() {
            return Objects.hash(getFGState());
        }

        public void setFGState(FgState FGState) {
            this.FGState = FGState;
        }

        @Override
        public String toJson() {
            return GsonFactory.createGson().toJson(this);
        }

        @Override
        public String toString() {
            return "ErrorRpc.State(" +
                    "FGState=" + FGState +
                    ')';
        }
    }
}
