/*
 * Carries the reply to an apply-upgrade request: a confirmation string and an estimated apply time
 * in seconds, under the JSON keys confirmResult and estimatedApplySec. Instances are built either
 * with the constructor or from JSON text by fromJson, and are written back by toJson. Both
 * directions use a Gson instance from GsonFactory. Fields are final and have no setters, so a
 * value does not change after construction.
 */
package com.dorvedor.devices.rad.shared.rpc.response;

import com.google.gson.annotations.SerializedName;
import com.dorvedor.mon.common.interfaces.JsonSerializable;
import com.dorvedor.mon.common.tools.GsonFactory;

import java.util.Objects;

public class ApplyUpgradeResponseRpc implements JsonSerializable {


    @SerializedName("confirmResult")
    private final String confirmResult;

    @SerializedName("estimatedApplySec")
    private final int estimatedApplySec;  // integer length of time in seconds that the deployment is expected to take.


    public ApplyUpgradeResponseRpc(String confirmResult, int estimatedApplySec) {
        this.confirmResult = confirmResult;
        this.estimatedApplySec = estimatedApplySec;
    }


    public static ApplyUpgradeResponseRpc fromJson(String json) {
        return GsonFactory.createGson().fromJson(json, ApplyUpgradeResponseRpc.class);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ApplyUpgradeResponseRpc that = (ApplyUpgradeResponseRpc) o;
        // Compares the int seconds directly and the string with Objects.equals, so two replies
        // with null confirmResult and equal seconds are equal; hashCode uses the same two fields.
        return getEstimatedApplySec() == that.getEstimatedApplySec() &&
                Objects.equals(getConfirmResult(), that.getConfirmResult());
    }

    public String getConfirmResult() {
        return confirmResult;
    }

    public int getEstimatedApplySec() {
        return estimatedApplySec;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getConfirmResult(), getEstimatedApplySec());
    }

    @Override
    public String toJson() {
        return GsonFactory.createGson().toJson(this);
    }

    @Override
    public String toString() {
        return "ApplyUpgradeResponseRpc(" +
                "confirmResult=" + confirmResult +
                ", estimatedApplySec=" + estimatedApplySec +
                ')';
    }
}
