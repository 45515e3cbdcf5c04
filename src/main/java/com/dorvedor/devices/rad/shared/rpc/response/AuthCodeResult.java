/*
 * Wraps a single auth code string under the JSON key authCode. It converts to and from JSON
 * through a Gson instance from GsonFactory, and the field is final with no setter, so it is fixed
 * once built.
 */
package com.dorvedor.devices.rad.shared.rpc.response;

import com.google.gson.annotations.SerializedName;
import com.dorvedor.mon.common.interfaces.JsonSerializable;
import com.dorvedor.mon.common.tools.GsonFactory;

import java.util.Objects;

public class AuthCodeResult implements JsonSerializable {
    @SerializedName("authCode")
    private final String authCode;


    public AuthCodeResult(final String aAuthCode) {
        authCode = aAuthCode;
    }


    public static AuthCodeResult fromJson(String json) {
        return GsonFactory.createGson().fromJson(json, AuthCodeResult.class);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AuthCodeResult that = (AuthCodeResult) o;
        // Equality and hashCode rest only on authCode; Objects.equals makes two results that both
        // hold null equal.
        return Objects.equals(getAuthCode(), that.getAuthCode());
    }

    public String getAuthCode() {
        return authCode;
    }


    @Override
    public int hashCode() {
        return Objects.hash(getAuthCode());
    }


    @Override
    public String toJson() {
        return GsonFactory.createGson().toJson(this);
    }

    @Override
    public String toString() {
        return "AuthCodeResult(" +
                "authCode=" + authCode +
                ')';
    }
}
