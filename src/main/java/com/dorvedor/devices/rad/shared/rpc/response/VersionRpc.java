/*
 * Holds a device's version report, made of a flow generator part, a Bluetooth module part and an
 * app version string, and maps them to JSON keys through Gson. Instances are built from raw JSON
 * or from a ResponseRpc's result JSON, and are written back with the same GsonFactory.
 * compatibleWith compares only the two component parts, while equals and hashCode also include the
 * app version. The convenience getters reach into the nested parts and return null where any link
 * in the chain is missing.
 */
package com.dorvedor.devices.rad.shared.rpc.response;

import com.google.gson.annotations.SerializedName;
import com.dorvedor.devices.rad.shared.rpc.model.BluetoothModule;
import com.dorvedor.devices.rad.shared.rpc.model.FlowGenerator;
import com.dorvedor.mon.common.interfaces.JsonSerializable;
import com.dorvedor.mon.common.tools.GsonFactory;

import java.util.Objects;

public class VersionRpc implements JsonSerializable {
    /**
     * The JSON keys are capitalised and fixed by these annotations, so renaming a Java field
     * leaves the wire format unchanged.
     */
    @SerializedName("FlowGenerator")
    private FlowGenerator flowGenerator;
    @SerializedName("BluetoothModule")
    private BluetoothModule bluetoothModule;
    @SerializedName("AppVersion")
    private String appVersion;

    public VersionRpc(FlowGenerator flowGenerator, BluetoothModule bluetoothModule, String appVersion) {
        this.flowGenerator = flowGenerator;
        this.bluetoothModule = bluetoothModule;
        this.appVersion = appVersion;
    }

    public static VersionRpc fromJson(String json) {
        return GsonFactory.createGson().fromJson(json, VersionRpc.class);
    }

    /**
     * Parses only the result part of a generic response; a null responseRpc throws
     * NullPointerException.
     */
    public static VersionRpc fromResponseRpc(ResponseRpc responseRpc) {
        return GsonFactory.createGson().fromJson(responseRpc.getResultJson(), VersionRpc.class);
    }

    /**
     * The check is one-sided, because a part that is null on this side is skipped. A VersionRpc
     * with both parts null is therefore compatible with any non-null argument, and the app version
     * is never compared. For example, if this has a flow generator but no Bluetooth module, the
     * result is just flowGenerator.compatibleWith(other.flowGenerator).
     */
    public boolean compatibleWith(VersionRpc versionRpc) {
        if (versionRpc == null) {
            return false;
        }
        FlowGenerator flowGenerator = this.flowGenerator;
        if (flowGenerator != null && !flowGenerator.compatibleWith(versionRpc.flowGenerator)) {
            return false;
        }
        BluetoothModule bluetoothModule = this.bluetoothModule;
        return bluetoothModule == null || bluetoothModule.compatibleWith(versionRpc.bluetoothModule);
    }

    /**
     * The cast is unchecked: null reaches the overload above and gives false, and any object that
     * is not a VersionRpc throws ClassCastException.
     */
    public boolean compatibleWith(Object obj) {
        return compatibleWith((VersionRpc) obj);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        VersionRpc versionRpc = (VersionRpc) obj;
        return Objects.equals(getFlowGenerator(), versionRpc.getFlowGenerator()) && Objects.equals(getBluetoothModule(), versionRpc.getBluetoothModule()) && Objects.equals(getAppVersion(), versionRpc.getAppVersion());
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public BluetoothModule getBluetoothModule() {
        return this.bluetoothModule;
    }

    public String getBluetoothSoftwareVersion() {
        BluetoothModule bluetoothModule = this.bluetoothModule;
        if (bluetoothModule != null) {
            return bluetoothModule.getSoftwareVersion();
        }
        return null;
    }

    public String getFgSoftwareVersion() {
        FlowGenerator flowGenerator = this.flowGenerator;
        // Returns the software application identifier, or null when either the flow generator or
        // its software block is absent.
        return (flowGenerator == null || flowGenerator.getSoftware() == null) ? null : this.flowGenerator.getSoftware().getApplicationIdentifier();
    }

    public String getFgUniversalIdentifier() {
        FlowGenerator flowGenerator = this.flowGenerator;
        return (flowGenerator == null || flowGenerator.getProduct() == null) ? null : this.flowGenerator.getProduct().getUniversalIdentifier();
    }

    public FlowGenerator getFlowGenerator() {
        return this.flowGenerator;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal objects get equal hash
        // codes.
        return Objects.hash(new Object[]{getFlowGenerator(), getBluetoothModule(), getAppVersion()});
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBluetoothModule(BluetoothModule bluetoothModule) {
        this.bluetoothModule = bluetoothModule;
    }

    public void setFlowGenerator(FlowGenerator flowGenerator) {
        this.flowGenerator = flowGenerator;
    }

    @Override
    public String toJson() {
        return GsonFactory.createGson().toJson(this);
    }

    @Override
    public String toString() {
        return "VersionRpc(flowGenerator=" + this.flowGenerator + ", bluetoothModule=" + this.bluetoothModule + ", appVersion=" + this.appVersion + ")";
    }
}
