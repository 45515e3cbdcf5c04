/*
 * Describes the rows of the patient profile list. Each row may name a screen to open and a badge
 * key. It reads that row's percentage and badge flag from a ProfileProgress snapshot, and it can
 * turn a live progress provider into a live display-name provider.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile;

import app.base.core.presentation.workflow.patient.profile.ProfileProgress;
import app.base.core.util.live.LiveValues;

import com.dorvedor.mon.data.model.ProfileBadge;
import com.dorvedor.mon.presentation.ui.base.BaseActivity;
import com.dorvedor.mon.presentation.workflow.patient.profile.aboutme.AboutMeActivity;
import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.MyEquipmentActivity;
import com.dorvedor.mon.presentation.workflow.patient.profile.myhealth.MyHealthActivity;
import com.dorvedor.mon.presentation.workflow.patient.profile.settings.SettingsActivity;

public enum UserProfileAdapterItem {
    /**
     * NAME, PROGRESS and BLANK_ITEM have neither a screen nor a badge, so getActivityClassToLaunch
     * and getProfileBadge return null for them.
     */
    NAME(null, null),
    PROGRESS(null, null),
    ABOUT_ME(AboutMeActivity.class, ProfileBadge.ABOUT_ME),
    MY_HEALTH(MyHealthActivity.class, ProfileBadge.MY_HEALTH),
    MY_EQUIPMENT(MyEquipmentActivity.class, ProfileBadge.MY_EQUIPMENT),
    BLANK_ITEM(null, null),
    /**
     * SETTINGS opens a screen but has no badge key, and getBadge gives false for it.
     */
    SETTINGS(SettingsActivity.class, null);

    public Class<? extends BaseActivity> activityClass;
    public ProfileBadge badge;

    UserProfileAdapterItem(Class<? extends BaseActivity> activityClass, ProfileBadge badge){
        this.activityClass = activityClass;
        this.badge = badge;
    }

    public Class<? extends BaseActivity> getActivityClassToLaunch() {
        return this.activityClass;
    }

    public ProfileBadge getProfileBadge() {
        return badge;
    }

    /**
     * The parameter hides the badge field, so badge here means the snapshot. A null snapshot gives
     * 0, and NAME, BLANK_ITEM and SETTINGS fall past the switch to 0. For example, MY_HEALTH
     * returns myHealthPercent and PROGRESS returns overallProgress.
     */
    public int getProgress(ProfileProgress badge){
        if(badge == null) return 0;
        switch (this){
            case PROGRESS:
                return badge.overallProgress;
            case ABOUT_ME:
                return badge.aboutMePercent;
            case MY_HEALTH:
                return badge.myHealthPercent;
            case MY_EQUIPMENT:
                return badge.myEquipmentPercent;
        }
        return 0;
    }

    /**
     * Only the three section rows have a badge flag. PROGRESS has a percentage but no flag, so it
     * returns false like the other rows.
     */
    public boolean getBadge(ProfileProgress badge){
        if(badge == null) return false;
        switch (this){
            case ABOUT_ME:
                return badge.aboutMeBadge;
            case MY_HEALTH:
                return badge.myHealthBadge;
            case MY_EQUIPMENT:
                return badge.myEquipmentBadge;
        }
        return false;
    }

    /**
     * The returned provider reads the wrapped provider on every getValue call, so the name follows
     * the latest snapshot. It falls back to an empty string when the provider or its value is
     * null.
     */
    public static LiveValues.ValueProvider<String> wrapName(final LiveValues.ValueProvider<ProfileProgress> badge){
        return new LiveValues.ValueProvider<String>() {
            @Override
            public String getValue() {
                return (badge == null || badge.getValue() == null) ? "" : badge.getValue().name;
            }
        };
    }
}
