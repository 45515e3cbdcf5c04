/*
 * Wraps a MachineMetrics object under the JSON key MachineMetrics. It can be built from raw JSON
 * text with fromJson, or from the result member of an already parsed ResponseRpc with
 * fromResponseRpc. Both bind through a Gson instance from GsonFactory.
 */
package com.dorvedor.devices.rad.shared.rpc.response;

import com.google.gson.annotations.SerializedName;
import com.dorvedor.mon.common.interfaces.JsonSerializable;
import com.dorvedor.mon.common.tools.GsonFactory;

import java.util.Objects;

public class MachineMetricsResponse implements JsonSerializable {
    @SerializedName("MachineMetrics")
    private MachineMetrics machineMetrics;

    public MachineMetricsResponse(MachineMetrics machineMetrics) {
        this.machineMetrics = machineMetrics;
    }

    public static MachineMetricsResponse fromJson(String json) {
        return GsonFactory.createGson().fromJson(json, MachineMetricsResponse.class);
    }

    public static MachineMetricsResponse fromResponseRpc(ResponseRpc responseRpc) {

        // Binds the JsonElement from getResultJson directly, without turning it back into text;
        // Gson returns null for a null element, so a reply without a result gives null rather than
        // an empty wrapper.
        return GsonFactory.createGson().fromJson(responseRpc.getResultJson(), MachineMetricsResponse.class);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MachineMetricsResponse that = (MachineMetricsResponse) o;
        return Objects.equals(getMachineMetrics(), that.getMachineMetrics());
    }

    public MachineMetrics getMachineMetrics() {
        return machineMetrics;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getMachineMetrics());
    }

    public void setMachineMetrics(MachineMetrics machineMetrics) {
        this.machineMetrics = machineMetrics;
    }

    @Override
    public String toJson() {
        return GsonFactory.createGson().toJson(this);
    }
}
