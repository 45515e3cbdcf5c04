/*
 * Holds one settings row as a plain bean of nullable flags, a sync date and an integer timestamp,
 * with no DAO session attached. setupDefault() switches the six coaching and cleaning channel
 * flags off and the push primer flag on. getEitherPushNotificationsEnabled combines the two push
 * flags. equals and hashCode cover all twelve fields, including the id.
 */
package com.dorvedor.mon.data.database.local;

import java.util.Date;
import java.util.Objects;

public class UserSettings {

    /**
     * Row key that UserProfile.setUserSettings copies into the profile's foreign key; null unless
     * set.
     */
    private Long id;
    /**
     * Boolean wrappers: null means never set and is distinct from false in equals, so a new
     * UserSettings() does not equal one after setupDefault().
     */
    private Boolean coachingPushEnabled;
    private Boolean coachingSmsEnabled;
    private Boolean coachingEmailEnabled;
    private Boolean cleaningPushEnabled;
    private Boolean cleaningSmsEnabled;
    private Boolean cleaningEmailEnabled;
    private Boolean touchIdEnabled;
    private Boolean shouldShowPushPrimer;
    private Date coachingLastSyncDateTime;
    private Integer maskAssetsUpdateTimeStamp;
    private Boolean allowIdentifiedAnalytics;



    /**
     * Leaves every field null; callers that need concrete flags run setupDefault() next.
     */
    public UserSettings() {
    }

   /**
    * Sets the six channel flags to false and shouldShowPushPrimer to true through the setters. The
    * id, touchIdEnabled, the sync date, the timestamp and allowIdentifiedAnalytics keep whatever
    * they held. Running it on a stored row overwrites the values held in those seven fields.
    */
   public void setupDefault() {
        setCoachingPushEnabled(false);
        setCoachingSmsEnabled(false);
        setCoachingEmailEnabled(false);
        setCleaningPushEnabled(false);
        setCleaningSmsEnabled(false);
        setCleaningEmailEnabled(false);
        setShouldShowPushPrimer(true);
    }


    /**
     * Sets only the id; every flag stays null until set.
     */
    public UserSettings(Long id) {
        this.id = id;
    }

    /**
     * Assigns each argument to the field of the same name with no checks, so nulls pass straight
     * through.
     */
    public UserSettings(Long id, Boolean coachingPushEnabled, Boolean coachingSmsEnabled, Boolean coachingEmailEnabled, Boolean cleaningPushEnabled, Boolean cleaningSmsEnabled, Boolean cleaningEmailEnabled, Boolean touchIdEnabled, Boolean shouldShowPushPrimer, Date coachingLastSyncDateTime, Integer maskAssetsUpdateTimeStamp, Boolean allowIdentifiedAnalytics) {
        this.id = id;
        this.coachingPushEnabled = coachingPushEnabled;
        this.coachingSmsEnabled = coachingSmsEnabled;
        this.coachingEmailEnabled = coachingEmailEnabled;
        this.cleaningPushEnabled = cleaningPushEnabled;
        this.cleaningSmsEnabled = cleaningSmsEnabled;
        this.cleaningEmailEnabled = cleaningEmailEnabled;
        this.touchIdEnabled = touchIdEnabled;
        this.shouldShowPushPrimer = shouldShowPushPrimer;
        this.coachingLastSyncDateTime = coachingLastSyncDateTime;
        this.maskAssetsUpdateTimeStamp = maskAssetsUpdateTimeStamp;
        this.allowIdentifiedAnalytics = allowIdentifiedAnalytics;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getCoachingPushEnabled() {
        return this.coachingPushEnabled;
    }

    public void setCoachingPushEnabled(Boolean coachingPushEnabled) {
        this.coachingPushEnabled = coachingPushEnabled;
    }

    public Boolean getCoachingSmsEnabled() {
        return this.coachingSmsEnabled;
    }

    public void setCoachingSmsEnabled(Boolean coachingSmsEnabled) {
        this.coachingSmsEnabled = coachingSmsEnabled;
    }

    public Boolean getCoachingEmailEnabled() {
        return this.coachingEmailEnabled;
    }

    public void setCoachingEmailEnabled(Boolean coachingEmailEnabled) {
        this.coachingEmailEnabled = coachingEmailEnabled;
    }

    public Boolean getCleaningPushEnabled() {
        return this.cleaningPushEnabled;
    }

    public void setCleaningPushEnabled(Boolean cleaningPushEnabled) {
        this.cleaningPushEnabled = cleaningPushEnabled;
    }

    public Boolean getCleaningSmsEnabled() {
        return this.cleaningSmsEnabled;
    }

    public void setCleaningSmsEnabled(Boolean cleaningSmsEnabled) {
        this.cleaningSmsEnabled = cleaningSmsEnabled;
    }

    public Boolean getCleaningEmailEnabled() {
        return this.cleaningEmailEnabled;
    }

    public void setCleaningEmailEnabled(Boolean cleaningEmailEnabled) {
        this.cleaningEmailEnabled = cleaningEmailEnabled;
    }

    public Boolean getTouchIdEnabled() {
        return this.touchIdEnabled;
    }

    public void setTouchIdEnabled(Boolean touchIdEnabled) {
        this.touchIdEnabled = touchIdEnabled;
    }

    public Boolean getShouldShowPushPrimer() {
        return this.shouldShowPushPrimer;
    }

    public void setShouldShowPushPrimer(Boolean shouldShowPushPrimer) {
        this.shouldShowPushPrimer = shouldShowPushPrimer;
    }

    public Date getCoachingLastSyncDateTime() {
        return this.coachingLastSyncDateTime;
    }

    public void setCoachingLastSyncDateTime(Date coachingLastSyncDateTime) {
        this.coachingLastSyncDateTime = coachingLastSyncDateTime;
    }

    public Integer getMaskAssetsUpdateTimeStamp() {
        return this.maskAssetsUpdateTimeStamp;
    }

    public void setMaskAssetsUpdateTimeStamp(Integer maskAssetsUpdateTimeStamp) {
        this.maskAssetsUpdateTimeStamp = maskAssetsUpdateTimeStamp;
    }

    public Boolean getAllowIdentifiedAnalytics() {
        return this.allowIdentifiedAnalytics;
    }

    public void setAllowIdentifiedAnalytics(Boolean allowIdentifiedAnalytics) {
        this.allowIdentifiedAnalytics = allowIdentifiedAnalytics;
    }

    /**
     * Unboxes both push flags, so coachingPushEnabled must be non-null, and cleaningPushEnabled
     * must be too when coaching is false; when coaching is true the cleaning flag is not read.
     * After setupDefault() both are false and the result is false; setting either one to true
     * makes it true.
     */
    public boolean getEitherPushNotificationsEnabled() {
        return getCoachingPushEnabled() || getCleaningPushEnabled();
    }


    /**
     * Compares the id and the eleven other fields with Objects.equals, so rows with the same
     * values but different ids differ, and null does not equal false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserSettings other = (UserSettings) o;
        return Objects.equals(getId(), other.getId()) &&
                Objects.equals(getCoachingPushEnabled(), other.getCoachingPushEnabled()) &&
                Objects.equals(getCoachingSmsEnabled(), other.getCoachingSmsEnabled()) &&
                Objects.equals(getCoachingEmailEnabled(), other.getCoachingEmailEnabled()) &&
                Objects.equals(getCleaningPushEnabled(), other.getCleaningPushEnabled()) &&
                Objects.equals(getCleaningSmsEnabled(), other.getCleaningSmsEnabled()) &&
                Objects.equals(getCleaningEmailEnabled(), other.getCleaningEmailEnabled()) &&
                Objects.equals(getTouchIdEnabled(), other.getTouchIdEnabled()) &&
                Objects.equals(getShouldShowPushPrimer(), other.getShouldShowPushPrimer()) &&
                Objects.equals(getCoachingLastSyncDateTime(), other.getCoachingLastSyncDateTime()) &&
                Objects.equals(getMaskAssetsUpdateTimeStamp(), other.getMaskAssetsUpdateTimeStamp()) &&
                Objects.equals(getAllowIdentifiedAnalytics(), other.getAllowIdentifiedAnalytics());
    }

    /**
     * Hashes the same twelve values that equals uses, so equal objects hash alike; mutating the
     * held Date changes the hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getId(), getCoachingPushEnabled(), getCoachingSmsEnabled(),
                getCoachingEmailEnabled(), getCleaningPushEnabled(),
                getCleaningSmsEnabled(), getCleaningEmailEnabled(),
                getTouchIdEnabled(), getShouldShowPushPrimer(),
                getCoachingLastSyncDateTime(), getMaskAssetsUpdateTimeStamp(),
                getAllowIdentifiedAnalytics());
    }
}
