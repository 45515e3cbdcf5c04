/*
 * Carries the therapy settings of a settings reply (therapy profiles, the active profile type and
 * feature profiles) plus the inherited fgState, serialised through Gson under @SerializedName
 * keys. It has the same getters, build() and merge rules as the set reply, but no test-drive
 * field. build() or a constructor with non-null containers must come before updateFromResponse for
 * incoming profile data to be kept. Nested getters return null when a container or feature is
 * absent.
 */
package com.dorvedor.devices.rad.shared.rpc.response;

import com.google.gson.annotations.SerializedName;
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
import com.dorvedor.mon.common.tools.GsonFactory;

import java.util.Objects;

public class SettingsResponse extends FgStateResponse {
    @SerializedName("TherapyProfiles")
    private TherapyProfiles therapyProfiles;
    @SerializedName("ActiveTherapyProfile")
    private TherapyProfileType activeTherapyProfile;
    @SerializedName("FeatureProfiles")
    private FeatureProfiles featureProfiles;

    /**
     * Leaves this class's own fields null, so isEmpty() then depends only on fgState. Gson can
     * also use this constructor when parsing.
     */
    public SettingsResponse() {
    }

    /**
     * Fills the three settings fields through the shorter constructor, then sets the inherited
     * fgState.
     */
    public SettingsResponse(FgState fgState, TherapyProfiles therapyProfiles, TherapyProfileType activeTherapyProfile,
                            FeatureProfiles featureProfiles) {
        this(therapyProfiles, activeTherapyProfile, featureProfiles);
        this.fgState = fgState;
    }

    public SettingsResponse(TherapyProfiles therapyProfiles, TherapyProfileType activeTherapyProfile,
                            FeatureProfiles featureProfiles) {
        this.therapyProfiles = therapyProfiles;
        this.activeTherapyProfile = activeTherapyProfile;
        this.featureProfiles = featureProfiles;
    }

    /**
     * Constructs fresh TherapyProfiles and FeatureProfiles objects from the source's, while
     * fgState and the active profile are the same references. A null source throws
     * NullPointerException.
     */
    public SettingsResponse(SettingsResponse settingsResponse) {
        this(settingsResponse.fgState, new TherapyProfiles(settingsResponse.therapyProfiles),
                settingsResponse.activeTherapyProfile, new FeatureProfiles(settingsResponse.featureProfiles));
    }

    /**
     * Keys missing from the JSON leave the matching fields null, so the nested getters may return
     * null afterwards.
     */
    public static SettingsResponse fromJson(String json) {
        return GsonFactory.createGson().fromJson(json, SettingsResponse.class);
    }

    /**
     * Replaces both containers with default entries (three therapy profiles, four features) and
     * returns this for chaining. The active profile and fgState are kept.
     */
    public SettingsResponse build() {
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
     * Requires the exact same class and equal inherited state. The active profile compares by enum
     * identity.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        final SettingsResponse that = (SettingsResponse) o;

        return Objects.equals(getTherapyProfiles(), that.getTherapyProfiles()) &&
                getActiveTherapyProfile() == that.getActiveTherapyProfile() &&
                Objects.equals(getFeatureProfiles(), that.getFeatureProfiles());
    }

    public TherapyProfileType getActiveTherapyProfile() {
        return activeTherapyProfile;
    }

    /**
     * Returns null when the feature container or its EPR feature is missing; otherwise it converts
     * the enable value with toBoolean().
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
     * Returns null when there is no container or no profile for the given mode. The min, set and
     * start pressure getters use the same lookup.
     */
    public Float getMaxPressure(TherapyMode therapyMode) {
        return (therapyProfiles != null && therapyProfiles.getTherapyProfile(therapyMode) != null) ? therapyProfiles.getTherapyProfile(therapyMode).getMaxPressure() : null;
    }

    public Float getMinPressure(TherapyMode therapyMode) {
        return (therapyProfiles != null && therapyProfiles.getTherapyProfile(therapyMode) != null) ? therapyProfiles.getTherapyProfile(therapyMode).getMinPressure() : null;
    }

    /**
     * The ramp getters both read the auto-ramp feature and return null when it or its container is
     * absent.
     */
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
     * Derived from the active profile type, and null while that type is unset.
     */
    public TherapyMode getTherapyMode() {
        if (activeTherapyProfile == null) return null;
        return activeTherapyProfile.getTherapyMode();
    }

    public TherapyProfiles getTherapyProfiles() {
        return therapyProfiles;
    }

    /**
     * Uses the same fields as equals() plus the superclass hash, so the two stay consistent.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getTherapyProfiles(), getActiveTherapyProfile(), getFeatureProfiles());
    }

    /**
     * True only when all three settings fields and fgState are null. An object after build() is
     * never empty.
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

    public void setTherapyProfiles(TherapyProfiles therapyProfiles) {
        this.therapyProfiles = therapyProfiles;
    }

    @Override
    public String toJson() {
        return GsonFactory.createGson().toJson(this);
    }

    @Override
    public String toString() {
        return "SettingsResponse(" +
                "therapyProfiles=" + therapyProfiles +
                ", activeTherapyProfile=" + activeTherapyProfile +
                ", featureProfiles=" + featureProfiles +
                ", fgState=" + fgState +
                ")";
    }

    /**
     * Incoming null fgState or null active profile values keep the current ones. Unlike the set
     * reply, a null active profile is ignored without logging. A null argument throws
     * NullPointerException.
     */
    public void updateFromResponse(SettingsResponse setResponse) {
        if (setResponse.fgState != null) {
            this.fgState = setResponse.fgState;
        }

        if (setResponse.getActiveTherapyProfile() != null) {
            this.activeTherapyProfile = setResponse.getActiveTherapyProfile();
        }

        // Merges only into containers this object already has. With a null container here, the
        // incoming profiles are discarded, even if they are present.
        if (this.getTherapyProfiles() != null) {
            this.therapyProfiles.updateFromResponse(setResponse.getTherapyProfiles());
        }

        if (this.getFeatureProfiles() != null) {
            this.featureProfiles.updateFromResponse(setResponse.getFeatureProfiles());
        }
    }
}
