/*
 * Holds a single Date under the JSON key dateTime and converts it to and from JSON through a Gson
 * instance from GsonFactory. How the Date is written as text is decided by that Gson instance.
 */
package com.dorvedor.devices.rad.shared.rpc.response;

import com.google.gson.annotations.SerializedName;
import com.dorvedor.mon.common.interfaces.JsonSerializable;
import com.dorvedor.mon.common.tools.GsonFactory;

import java.util.Date;
import java.util.Objects;

public class GetDateTimeResponse implements JsonSerializable {
    @SerializedName("dateTime")
    private final Date dateTime;

    public GetDateTimeResponse(Date dateTime) {
        this.dateTime = dateTime;
    }


    public static GetDateTimeResponse fromJson(String json) {
        return GsonFactory.createGson().fromJson(json, GetDateTimeResponse.class);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GetDateTimeResponse that = (GetDateTimeResponse) o;
        // Date.equals compares millisecond instants, so two replies are equal only when their
        // times match to the millisecond; a null date equals only another null.
        return Objects.equals(getDateTime(), that.getDateTime());
    }

    public Date getDateTime() {
        return dateTime;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getDateTime());
    }

    @Override
    public String toJson() {
        return GsonFactory.createGson().toJson(this);
    }

    @Override
    public String toString() {
        return "GetDateTimeResponse(" +
                "dateTime=" + dateTime +
                ')';
    }
}
