/*
 * Holds the master pair key and the session key returned by a key exchange, read from the JSON
 * fields "masterPairKey" and "sessionKey". Equality and hashing use both keys. toJson serializes
 * through a Gson built by GsonFactory, and toString includes both values.
 */
package com.dorvedor.devices.rad.airmini.rpc.response;

import com.google.gson.annotations.SerializedName;
import com.dorvedor.mon.common.interfaces.JsonSerializable;
import com.dorvedor.mon.common.tools.GsonFactory;

import java.util.Objects;

public class AirminiKeyExchangeResult implements JsonSerializable {

    @SerializedName("masterPairKey")
    public String masterPairKey;

    @SerializedName("sessionKey")
    public String sessionKey;

    public String getMasterPairKey() {
        return masterPairKey;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    /**
     * Two results are equal only when both keys match, and a null on both sides counts as a match.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AirminiKeyExchangeResult that = (AirminiKeyExchangeResult) o;
        return Objects.equals(this.getMasterPairKey(), that.getMasterPairKey()) &&
                Objects.equals(this.getSessionKey(), that.getSessionKey());
    }

    public int hashCode() {
        return Objects.hash(getMasterPairKey(), getSessionKey());
    }

    /**
     * Builds a new Gson on each call and serializes both annotated fields under their JSON names.
     */
    public String toJson() {
        return GsonFactory.createGson().toJson(this);
    }

    public String toString() {
        return "AirminiKeyExchangeResult(masterPairKey=" + masterPairKey + ", sessionKey=" + sessionKey + ")";
    }

}
