/*
 * Holds a user's profile row and ties it lazily to one UserSettings row through the userSettingsId
 * foreign key. Once a DaoSession is attached through __setDaoSession, getUserSettings loads the
 * settings through the session's settings DAO and caches them with the key they were loaded for.
 * In that state delete, refresh and update forward to the profile DAO; without a session those
 * calls throw DaoException. setup() fills blank defaults for a new profile, and hasIndexBadge
 * reads the badges field as a bit set.
 */
package com.dorvedor.mon.data.database.local;

import com.dorvedor.mon.data.model.Gender;

import java.util.Date;
import java.util.Objects;

import org.greenrobot.greendao.DaoException;

public class UserProfile {

    private Long id;
    private String firstName;
    private String lastName;
    private Date dateOfBirth;
    /**
     * Primitive, so it reads 0 until set; setup() stores the PREFER_NOT_TO_SAY value here.
     */
    private int gender;
    private Integer sleepTestType;
    private Integer startTherapyGroup;
    private Float userEnteredAhi;
    private String phoneNumber;
    private Integer countryCode;
    private String availableCountryCodes;
    /**
     * Bit set read by hasIndexBadge; null makes every check false.
     */
    private Integer badges;
    private Integer aboutMeProgress;
    private Integer myEquipmentProgress;
    private Integer myHealthProgress;
    private Integer overAllProgress;
    /**
     * Foreign key to the UserSettings row; getUserSettings reloads whenever this differs from the
     * key it last resolved.
     */
    private Long userSettingsId;

    /**
     * Transient, as are myDao and the resolved key, so Java serialization leaves them out and a
     * deserialized copy stays detached until __setDaoSession runs again.
     */
    private transient DaoSession daoSession;

    private transient RMON_UserProfileDao myDao;

    private UserSettings userSettings;
    /**
     * Key the cached userSettings was loaded or set for; null means nothing is resolved yet and
     * forces a load on the next get.
     */
    private transient Long userSettings__resolvedKey;

    public UserProfile() {
    }

    /**
     * Gives a new profile empty names, the current time as birth date and the prefer-not-to-say
     * gender; the id, settings key and other fields are not touched.
     */
    public void setup() {
        firstName = "";
        lastName = "";
        dateOfBirth = new Date();
        gender = Gender.PREFER_NOT_TO_SAY.getValue();
    }

    public UserProfile(Long id) {
        this.id = id;
    }

    /**
     * Sets every field except the session, DAO and cached settings, so the result is detached
     * until __setDaoSession is called.
     */
    public UserProfile(Long id, String firstName, String lastName, Date dateOfBirth, int gender, Integer sleepTestType, Integer startTherapyGroup, Float userEnteredAhi, String phoneNumber, Integer countryCode, String availableCountryCodes, Integer badges, Integer aboutMeProgress, Integer myEquipmentProgress, Integer myHealthProgress, Integer overAllProgress, Long userSettingsId) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.dateOfBirth = dateOfBirth;
        this.gender = gender;
        this.sleepTestType = sleepTestType;
        this.startTherapyGroup = startTherapyGroup;
        this.userEnteredAhi = userEnteredAhi;
        this.phoneNumber = phoneNumber;
        this.countryCode = countryCode;
        this.availableCountryCodes = availableCountryCodes;
        this.badges = badges;
        this.aboutMeProgress = aboutMeProgress;
        this.myEquipmentProgress = myEquipmentProgress;
        this.myHealthProgress = myHealthProgress;
        this.overAllProgress = overAllProgress;
        this.userSettingsId = userSettingsId;
    }

    /**
     * Passing null detaches the entity, after which the DAO-backed methods and any unresolved
     * getUserSettings call throw.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getRMON_UserProfileDao() : null;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Date getDateOfBirth() {
        return this.dateOfBirth;
    }

    public void setDateOfBirth(Date dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public int getGender() {
        return this.gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public Integer getSleepTestType() {
        return this.sleepTestType;
    }

    public void setSleepTestType(Integer sleepTestType) {
        this.sleepTestType = sleepTestType;
    }

    public Integer getStartTherapyGroup() {
        return this.startTherapyGroup;
    }

    public void setStartTherapyGroup(Integer startTherapyGroup) {
        this.startTherapyGroup = startTherapyGroup;
    }

    public Float getUserEnteredAhi() {
        return this.userEnteredAhi;
    }

    public void setUserEnteredAhi(Float userEnteredAhi) {
        this.userEnteredAhi = userEnteredAhi;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Integer getCountryCode() {
        return this.countryCode;
    }

    public void setCountryCode(Integer countryCode) {
        this.countryCode = countryCode;
    }

    public String getAvailableCountryCodes() {
        return this.availableCountryCodes;
    }

    public void setAvailableCountryCodes(String availableCountryCodes) {
        this.availableCountryCodes = availableCountryCodes;
    }

    public Integer getBadges() {
        return this.badges;
    }

    public void setBadges(Integer badges) {
        this.badges = badges;
    }

    public Integer getAboutMeProgress() {
        return this.aboutMeProgress;
    }

    public void setAboutMeProgress(Integer aboutMeProgress) {
        this.aboutMeProgress = aboutMeProgress;
    }

    public Integer getMyEquipmentProgress() {
        return this.myEquipmentProgress;
    }

    public void setMyEquipmentProgress(Integer myEquipmentProgress) {
        this.myEquipmentProgress = myEquipmentProgress;
    }

    public Integer getMyHealthProgress() {
        return this.myHealthProgress;
    }

    public void setMyHealthProgress(Integer myHealthProgress) {
        this.myHealthProgress = myHealthProgress;
    }

    public Integer getOverAllProgress() {
        return this.overAllProgress;
    }

    public void setOverAllProgress(Integer overAllProgress) {
        this.overAllProgress = overAllProgress;
    }

    public Long getUserSettingsId() {
        return this.userSettingsId;
    }

    public void setUserSettingsId(Long userSettingsId) {
        this.userSettingsId = userSettingsId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public UserSettings getUserSettings() {
        // Reads the key once, so the key cached below is the one the load used.
        Long __key = this.userSettingsId;
        // With userSettingsId 7 and nothing cached, the first call loads row 7 and caches it;
        // later calls return the cache until the id becomes, say, 8, which triggers a new load.
        if (userSettings__resolvedKey == null || !userSettings__resolvedKey.equals(__key)) {
            __throwIfDetached();
            // The load runs outside the lock, so the monitor is held only while the entity and its
            // key are written together.
            UserSettings userSettingsNew = daoSession.getRMON_UserSettingsDao().load(__key);
            synchronized (this) {
                userSettings = userSettingsNew;
                userSettings__resolvedKey = __key;
            }
        }
        return userSettings;
    }

    /**
     * Sets the cached entity and takes its id as the foreign key in one locked step; null clears
     * both. An entity whose id is still null leaves the resolved key null, so the next
     * getUserSettings goes to the DAO instead of returning the object set here.
     */
    public void setUserSettings(UserSettings userSettings) {
        synchronized (this) {
            this.userSettings = userSettings;
            userSettingsId = userSettings == null ? null : userSettings.getId();
            userSettings__resolvedKey = userSettingsId;
        }
    }

    /**
     * Deletes this entity through its DAO; throws if the entity is detached.
     */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
     * Reloads this entity through its DAO; throws if the entity is detached.
     */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /**
     * Updates this entity through its DAO; throws if the entity is detached.
     */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /**
     * myDao stays null until __setDaoSession receives a non-null session, so profiles made with a
     * constructor throw here until they are attached.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    /**
     * Compares every field plus the session, the DAO and the loaded settings, so an attached
     * profile never equals a detached copy with the same data. The getUserSettings call may reach
     * the database, and it throws on a detached profile whose key has not been resolved.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserProfile that = (UserProfile) o;
        return getGender() == that.getGender() &&
                Objects.equals(getId(), that.getId()) &&
                Objects.equals(getFirstName(), that.getFirstName()) &&
                Objects.equals(getLastName(), that.getLastName()) &&
                Objects.equals(getDateOfBirth(), that.getDateOfBirth()) &&
                Objects.equals(getSleepTestType(), that.getSleepTestType()) &&
                Objects.equals(getStartTherapyGroup(), that.getStartTherapyGroup()) &&
                Objects.equals(getUserEnteredAhi(), that.getUserEnteredAhi()) &&
                Objects.equals(getPhoneNumber(), that.getPhoneNumber()) &&
                Objects.equals(getCountryCode(), that.getCountryCode()) &&
                Objects.equals(getAvailableCountryCodes(), that.getAvailableCountryCodes()) &&
                Objects.equals(getBadges(), that.getBadges()) &&
                Objects.equals(getAboutMeProgress(), that.getAboutMeProgress()) &&
                Objects.equals(getMyEquipmentProgress(), that.getMyEquipmentProgress()) &&
                Objects.equals(getMyHealthProgress(), that.getMyHealthProgress()) &&
                Objects.equals(getOverAllProgress(), that.getOverAllProgress()) &&
                Objects.equals(getUserSettingsId(), that.getUserSettingsId()) &&
                Objects.equals(daoSession, that.daoSession) &&
                Objects.equals(myDao, that.myDao) &&
                Objects.equals(getUserSettings(), that.getUserSettings()) &&
                Objects.equals(userSettings__resolvedKey, that.userSettings__resolvedKey);
    }

    /**
     * Hashes the same values equals compares, so it can likewise load settings or throw when the
     * profile is detached.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getId(), getFirstName(), getLastName(),
                getDateOfBirth(), getGender(),
                getSleepTestType(), getStartTherapyGroup(),
                getUserEnteredAhi(), getPhoneNumber(),
                getCountryCode(), getAvailableCountryCodes(),
                getBadges(), getAboutMeProgress(),
                getMyEquipmentProgress(), getMyHealthProgress(),
                getOverAllProgress(), getUserSettingsId(),
                daoSession, myDao, getUserSettings(),
                userSettings__resolvedKey);
    }

    /**
     * Treats index as a mask and returns true if it shares any set bit with badges. With badges 5
     * (binary 101), index 4 gives 4 & 5 = 4 and returns true, index 2 gives 0 and returns false,
     * and index 6 gives 4 and returns true.
     */
    public boolean hasIndexBadge(int index) {
        if (getBadges() == null){
            return false;
        }
        return (( index & getBadges()) != 0);
    }
}
