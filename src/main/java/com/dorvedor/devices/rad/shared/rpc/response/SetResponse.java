/*
 * Holds the therapy settings of a set reply (therapy profiles, the active profile type, feature
 * profiles and a test-drive request state) plus the fgState inherited from FgStateResponse, and
 * maps them to JSON keys through Gson. Instances come from fromJson, the constructors or the copy
 * constructor, and build() fills both containers with default entries. updateFromResponse merges a
 * later reply into this one, but profile data is merged only into containers that already exist.
 * Typed getters read through the containers and return null when a link is missing.
 */
package com.dorvedor.devices.rad.shared.rpc.response;

import com.google.gson.annotations.SerializedName;
import com.dorvedor.devices.rad.pacific.connection.TestDriveState;
import com.dorvedor.devices.rad.shared.connection.FgState;
import com.dorvedor.devices.rad.shared.rpc.enums.RampEnable;
import com.dorvedor.devices.rad.shared.rpc.enums.TherapyMode;
import com.dorvedor.devices.rad.shared.rpc.enums.TherapyProfileType;
import com.dorvedor.devices.rad.shared.rpc.model.AutoRampFeature;
import com.dorvedor.devices.rad.shared.rpc.model.ComfortFeature;
import com.dorvedor.devices.rad.shared.rpc.model.EprFeature;
import com.dorvedor.devices.rad.shared.rpc.model.FeatureProfiles;
import com.dorvedor.devices.rad.shared.rpc.model.SmartStartStopFeature;
import com.dorvedor.devices.rad.shared.rpc.model.TherapyProfile;
import com.dorvedor.devices.rad.shared.rpc.model.TherapyProfiles;
import com.dorvedor.mon.common.log.AppFileLog;
import com.dorvedor.mon.common.tools.FileUtils;
import com.dorvedor.mon.common.tools.GsonFactory;

import java.io.Serializable;
import java.util.Objects;

public class SetResponse extends FgStateResponse implements Serializable {
    @SerializedName("TherapyProfiles")
    private TherapyProfiles therapyProfiles;
    @SerializedName("ActiveTherapyProfile")
    private TherapyProfileType activeTherapyProfile;
    @SerializedName("FeatureProfiles")
    private FeatureProfiles featureProfiles;
    @SerializedName("RequestTestDriveState")
    private TestDriveState requestTestDriveState;

    /**
     * Delegates to the four-argument constructor first, then sets the inherited fgState, which
     * that constructor leaves untouched.
     */
    public SetResponse(FgState fgState, TherapyProfiles therapyProfiles, TherapyProfileType activeTherapyProfile,
                       FeatureProfiles featureProfiles, TestDriveState requestTestDriveState) {
        this(therapyProfiles, activeTherapyProfile, featureProfiles, requestTestDriveState);
        this.fgState = fgState;
    }

    public SetResponse(TherapyProfiles therapyProfiles, TherapyProfileType activeTherapyProfile,
                       FeatureProfiles featureProfiles, TestDriveState requestTestDriveState) {
        this.therapyProfiles = therapyProfiles;
        this.activeTherapyProfile = activeTherapyProfile;
        this.featureProfiles = featureProfiles;
        this.requestTestDriveState = requestTestDriveState;
    }

    /**
     * Builds new TherapyProfiles and FeatureProfiles objects from the source's, so later merges
     * into this copy reach different container instances. fgState, the active profile and the
     * test-drive state are assigned as the same references. A null source throws
     * NullPointerException.
     */
    public SetResponse(SetResponse setResponse) {
        this(setResponse.fgState, new TherapyProfiles(setResponse.therapyProfiles),
                setResponse.activeTherapyProfile, new FeatureProfiles(setResponse.featureProfiles),
                setResponse.requestTestDriveState);
    }

    public static SetResponse fromJson(String json) {
        return GsonFactory.createGson().fromJson(json, SetResponse.class);
    }

    /**
     * Discards any existing containers and installs default-constructed ones: three therapy
     * profiles and four features (auto ramp, EPR, smart start/stop, comfort). Returns this for
     * chaining. The active profile, test-drive state and fgState are left as they were.
     */
    public SetResponse build() {
        this.therapyProfiles = new TherapyProfiles(
                new TherapyProfile(),
                new TherapyProfile(),
                new TherapyProfile()
        );
        this.featureProfiles = new FeatureProfiles(
                new AutoRampFeature(),
                new EprFeature(),
                new SmartStartStopFeature(),
                new ComfortFeature()
        );

        return this;
    }

    /**
     * The getClass() check keeps subclass instances unequal. super.equals covers the inherited
     * state, and the enum fields compare by identity.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        final SetResponse that = (SetResponse) o;

        return Objects.equals(getTherapyProfiles(), that.getTherapyProfiles()) &&
                getActiveTherapyProfile() == that.getActiveTherapyProfile() &&
                Objects.equals(getFeatureProfiles(), that.getFeatureProfiles()) &&
                getRequestTestDriveState() == that.getRequestTestDriveState();
    }

    public TherapyProfileType getActiveTherapyProfile() {
        return activeTherapyProfile;
    }

    /**
     * Returns null when the feature container or its EPR feature is absent; otherwise it converts
     * the EPR enable value with toBoolean().
     */
    public Boolean getEprEnabled() {
        if (featureProfiles != null && featureProfiles.getEprFeature() != null) {
            return featureProfiles.getEprFeature().getEprEnable().toBoolean();
        }
        return null;
    }

    public FeatureProfiles getFeatureProfiles() {
        return featureProfiles;
    }

    /**
     * Fetches the profile for the mode twice, once to test for null and once to read it. The
     * result is null when there is no container or no profile for that mode. The min, set and
     * start pressure getters follow the same pattern.
     */
    public Float getMaxPressure(TherapyMode therapyMode) {
        return (therapyProfiles != null && therapyProfiles.getTherapyProfile(therapyMode) != null) ? therapyProfiles.getTherapyProfile(therapyMode).getMaxPressure() : null;
    }

    public Float getMinPressure(TherapyMode therapyMode) {
        return (therapyProfiles != null && therapyProfiles.getTherapyProfile(therapyMode) != null) ? therapyProfiles.getTherapyProfile(therapyMode).getMinPressure() : null;
    }

    public RampEnable getRampEnable() {
        if (featureProfiles != null && featureProfiles.getAutoRampFeature() != null) {
            return featureProfiles.getAutoRampFeature().getRampEnable();
        }
        return null;
    }

    public Integer getRampTime() {
        if (featureProfiles != null && featureProfiles.getAutoRampFeature() != null) {
            return featureProfiles.getAutoRampFeature().getRampTime();
        }
        return null;
    }

    public TestDriveState getRequestTestDriveState() {
        return requestTestDriveState;
    }

    public Float getSetPressure(TherapyMode therapyMode) {
        return (therapyProfiles != null && therapyProfiles.getTherapyProfile(therapyMode) != null) ? therapyProfiles.getTherapyProfile(therapyMode).getSetPressure() : null;
    }

    public Boolean getSmartStart() {
        if (featureProfiles != null && featureProfiles.getSmartStartStopFeature() != null) {
            return featureProfiles.getSmartStartStopFeature().getSmartStart().toBoolean();
        }
        return null;
    }

    public Boolean getSmartStop() {
        if (featureProfiles != null && featureProfiles.getSmartStartStopFeature() != null) {
            return featureProfiles.getSmartStartStopFeature().getSmartStop().toBoolean();
        }
        return null;
    }

    public Float getStartPressure(TherapyMode therapyMode) {
        return (therapyProfiles != null && therapyProfiles.getTherapyProfile(therapyMode) != null) ? therapyProfiles.getTherapyProfile(therapyMode).getStartPressure() : null;
    }

    /**
     * The mode is derived from the active profile type, so it follows every change made by
     * setActiveTherapyProfile or updateFromResponse.
     */
    public TherapyMode getTherapyMode() {
        if (activeTherapyProfile == null) return null;
        return activeTherapyProfile.getTherapyMode();
    }

    public TherapyProfiles getTherapyProfiles() {
        return therapyProfiles;
    }

    /**
     * Hashes super.hashCode() with the same four fields equals() compares, so equal objects hash
     * alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getTherapyProfiles(), getActiveTherapyProfile(), getFeatureProfiles(), getRequestTestDriveState());
    }

    /**
     * requestTestDriveState is not checked, so an object that holds only a test-drive state still
     * reports empty. After build() it is never empty, because both containers are set.
     */
    public boolean isEmpty() {
        return therapyProfiles == null
                && activeTherapyProfile == null
                && featureProfiles == null
                && fgState == null;
    }

    public void setActiveTherapyProfile(TherapyProfileType activeTherapyProfile) {
        this.activeTherapyProfile = activeTherapyProfile;
    }

    public void setFeatureProfiles(FeatureProfiles featureProfiles) {
        this.featureProfiles = featureProfiles;
    }

    public void setRequestTestDriveState(TestDriveState requestTestDriveState) {
        this.requestTestDriveState = requestTestDriveState;
    }

    public void setTherapyProfiles(TherapyProfiles therapyProfiles) {
        this.therapyProfiles = therapyProfiles;
    }

    @Override
    public String toJson() {
        return GsonFactory.createGson().toJson(this);
    }

    @Override
    public String toString() {
        return "SetResponse(" +
                "therapyProfiles=" + therapyProfiles +
                ", activeTherapyProfile=" + activeTherapyProfile +
                ", featureProfiles=" + featureProfiles +
                ", requestTestDriveState=" + requestTestDriveState +
                ", fgState=" + fgState +
                ")";
    }

    /**
     * Merges in place. A null fgState or null active profile in the incoming reply keeps the
     * current value, and requestTestDriveState is never changed here. A null argument throws
     * NullPointerException.
     */
    public void updateFromResponse(SetResponse setResponse) {
        if (setResponse.fgState != null) {
            this.fgState = setResponse.fgState;
        }

        if (setResponse.getActiveTherapyProfile() != null) {
            this.activeTherapyProfile = setResponse.getActiveTherapyProfile();
        } else {
            // A missing active profile is not treated as a reset: it is logged to the RPC log and
            // the previous value stays.
            FileUtils.logMessage(false, AppFileLog.LogType.RPC, "null active therapy profile received from the FG");
        }

        // When this object's container is null, the incoming profiles are dropped rather than
        // adopted, so call build() or set a container first if they must be kept. The incoming
        // container is passed on even when it is null.
        if (this.getTherapyProfiles() != null) {
            this.therapyProfiles.updateFromResponse(setResponse.getTherapyProfiles());
        }

        // Feature profiles follow the same rule: they are merged into an existing container and
        // dropped when this side has none.
        if (this.getFeatureProfiles() != null) {
            this.featureProfiles.updateFromResponse(setResponse.getFeatureProfiles());
        }
    }
}
