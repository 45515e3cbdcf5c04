/*
 * Holds one user row for greenDAO, and once attached to a DaoSession it can update, refresh and
 * delete itself. Two to-one relations are fetched lazily: a UserProfile through profileId and an
 * FGDevice through fgDevice. Each getter remembers the key it resolved and reloads only when the
 * foreign key field has changed since then. The relation setters update the object, the key and
 * the remembered key together. Database operations throw DaoException while no session has been
 * attached through __setDaoSession.
 */
package com.dorvedor.mon.data.database.local;

import java.util.Objects;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;

public class RMON_User {

    private String accountIdentifier;
    private String email;
    private Integer accountStatus;
    private String authData;
    private String isoCountryCode;
    private Long profileId;
    /**
     * Foreign key of the linked FGDevice row, used by getRMON_FGDevice.
     */
    private Long fgDevice;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient RMON_UserDao myDao;

    private UserProfile profile;
    /**
     * The key the cached profile was loaded for; when it differs from profileId, the next
     * getProfile reloads.
     */
    private transient Long profile__resolvedKey;

    private FGDevice rMON_FGDevice;
    private transient Long rMON_FGDevice__resolvedKey;

    public enum AccountStatus {
        NONE,
        ACTIVE,
        PENDING_ACTIVATION,
        DEACTIVATED,
        DELETED
    }

    public static int ACCOUNT_STATUS_ACTIVE = 1;

    public RMON_User() {
    }

    public RMON_User(String accountIdentifier) {
        this.accountIdentifier = accountIdentifier;
    }

    public RMON_User(String accountIdentifier, String email, Integer accountStatus, String authData, String isoCountryCode, Long profileId, Long fgDevice) {
        this.accountIdentifier = accountIdentifier;
        this.email = email;
        this.accountStatus = accountStatus;
        this.authData = authData;
        this.isoCountryCode = isoCountryCode;
        this.profileId = profileId;
        this.fgDevice = fgDevice;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Also caches the user DAO; passing null detaches the entity.
        myDao = daoSession != null ? daoSession.getRMON_UserDao() : null;
    }

    public String getAccountIdentifier() {
        return accountIdentifier;
    }

    public void setAccountIdentifier(String accountIdentifier) {
        this.accountIdentifier = accountIdentifier;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Integer getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(Integer accountStatus) {
        this.accountStatus = accountStatus;
    }

    public String getAuthData() {
        return authData;
    }

    public void setAuthData(String authData) {
        this.authData = authData;
    }

    public String getIsoCountryCode() {
        return isoCountryCode;
    }

    public void setIsoCountryCode(String isoCountryCode) {
        this.isoCountryCode = isoCountryCode;
    }

    public Long getProfileId() {
        return profileId;
    }

    public void setProfileId(Long profileId) {
        this.profileId = profileId;
    }

    public Long getFgDevice() {
        return fgDevice;
    }

    public void setFgDevice(Long fgDevice) {
        this.fgDevice = fgDevice;
    }

    /** To-one relationship, resolved on first access. */
    public UserProfile getProfile() {
        Long __key = this.profileId;
        // Reloads when nothing was resolved yet or profileId has changed since. For example,
        // changing profileId from 3 to 4 makes the next call load row 4. A null key leaves the
        // resolved key null, so each such call looks it up again and needs the entity to be
        // attached.
        if (profile__resolvedKey == null || !profile__resolvedKey.equals(__key)) {
            __throwIfDetached();
            AbstractDao<UserProfile, Long> targetDao = daoSession.getRMON_UserProfileDao();
            UserProfile profileNew = targetDao.load(__key);
            // The object and its key are assigned together under the lock, as in setProfile; the
            // load itself runs outside the lock.
            synchronized (this) {
                profile = profileNew;
            	profile__resolvedKey = __key;
            }
        }
        return profile;
    }

    public void setProfile(UserProfile profile) {
        synchronized (this) {
            this.profile = profile;
            // Keeps profileId and the resolved key in step with the object, so the next getProfile
            // returns it without a query; a profile with no id leaves both null.
            profileId = profile == null ? null : profile.getId();
            profile__resolvedKey = profileId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public FGDevice getRMON_FGDevice() {
        Long __key = this.fgDevice;
        // Same lazy reload rule as getProfile, keyed on fgDevice.
        if (rMON_FGDevice__resolvedKey == null || !rMON_FGDevice__resolvedKey.equals(__key)) {
            __throwIfDetached();
            RMON_FGDeviceDao targetDao = daoSession.getRMON_FGDeviceDao();
            FGDevice rMON_FGDeviceNew = targetDao.load(__key);
            synchronized (this) {
                rMON_FGDevice = rMON_FGDeviceNew;
                rMON_FGDevice__resolvedKey = __key;
            }
        }
        return rMON_FGDevice;
    }

    public boolean hasDevice() {
        // True only when a device is linked and its serial number is non-empty; the second getter
        // call is served from the cache.
        return getRMON_FGDevice() !=null && !getRMON_FGDevice().getSerialNumber().isEmpty();
    }

    public void setRMON_FGDevice(FGDevice rMON_FGDevice) {
        synchronized (this) {
            this.rMON_FGDevice = rMON_FGDevice;
            fgDevice = rMON_FGDevice == null ? null : rMON_FGDevice.getId();
            rMON_FGDevice__resolvedKey = fgDevice;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Throws DaoException when the entity is detached.
        __throwIfDetached();
        myDao.delete(this);
    }

    public void deleteAll(){
        // Checks both fields, because the session is needed below to reach the profile DAO.
        if (myDao == null || daoSession == null) {
            throw new DaoException("Entity is detached from DAO context");
        }

        /** delete profile **/
        if(profile == null || !Objects.equals(profile__resolvedKey, profileId)){
            // Loads the profile when it is not cached or was cached for another key, so the
            // currently linked profile row is deleted too.
            getProfile();
        }

        // The profile row is deleted before the user row; this method does not delete the linked
        // FGDevice row.
        AbstractDao<UserProfile, Long> userProfileDao = daoSession.getRMON_UserProfileDao();
        if(profile != null){
            userProfileDao.delete(profile);
        }

        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    /**
     * Compares the identifier, email, status, country code, profileId, attached session and DAO,
     * both resolved keys and the cached device. It does not compare authData, fgDevice or the
     * cached profile, so attaching the entity or resolving a relation can change the result.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RMON_User rmon_user = (RMON_User) o;
        return Objects.equals(getAccountIdentifier(), rmon_user.getAccountIdentifier()) && Objects.equals(getEmail(), rmon_user.getEmail()) && Objects.equals(getAccountStatus(), rmon_user.getAccountStatus()) && Objects.equals(getIsoCountryCode(), rmon_user.getIsoCountryCode()) && Objects.equals(getProfileId(), rmon_user.getProfileId()) && Objects.equals(daoSession, rmon_user.daoSession) && Objects.equals(myDao, rmon_user.myDao) && Objects.equals(profile__resolvedKey, rmon_user.profile__resolvedKey) && Objects.equals(rMON_FGDevice, rmon_user.rMON_FGDevice) && Objects.equals(rMON_FGDevice__resolvedKey, rmon_user.rMON_FGDevice__resolvedKey);
    }

    /**
     * Hashes the same fields that equals compares, so attaching the entity or resolving a relation
     * also changes the hash; avoid doing either while an instance sits in a hash-based collection.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getAccountIdentifier(), getEmail(), getAccountStatus(), getIsoCountryCode(), getProfileId(), daoSession, myDao, profile__resolvedKey, rMON_FGDevice, rMON_FGDevice__resolvedKey);
    }
}
