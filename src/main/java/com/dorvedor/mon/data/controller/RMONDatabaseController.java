/*
 * Opens the app's encrypted greenDAO database and manages its users, with each user's profile,
 * settings and linked device record. Construction runs initDatabase: openDatabase generates or
 * reads the key from key storage, and if opening fails the file is deleted and opening is tried
 * once more. createSession then builds the daoSession that every other method shares. Most writes
 * run inside daoSession transactions, and the delete helpers cascade from user to device, profile
 * and settings, clearing each link before the parent row is written. Failures are written to the
 * file log and reported, and key problems are also sent to analytics as a drop reason.
 */
package com.dorvedor.mon.data.controller;

import com.dorvedor.mon.common.log.AppFileLog;
import com.dorvedor.mon.common.log.AppLog;
import com.dorvedor.mon.common.model.controller.AnalyticsTracker;
import com.dorvedor.mon.common.security.KeyStoreController;
import com.dorvedor.mon.common.security.KeyStorage;
import com.dorvedor.mon.common.tools.FileUtils;
import com.dorvedor.mon.data.database.local.DaoMaster;
import com.dorvedor.mon.data.database.local.DaoSession;
import com.dorvedor.mon.data.database.local.FGDevice;
import com.dorvedor.mon.data.database.local.MigratingOpenHelper;
import com.dorvedor.mon.data.database.local.RMON_FGDeviceDao;
import com.dorvedor.mon.data.database.local.RMON_User;
import com.dorvedor.mon.data.database.local.RMON_UserDao;
import com.dorvedor.mon.data.database.local.UserProfile;
import com.dorvedor.mon.data.database.local.UserSettings;
import com.dorvedor.mon.data.model.AnalyticsEvent;
import com.dorvedor.mon.data.model.DebugErrors;
import com.dorvedor.mon.factory.AppServices;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;
import com.dorvedor.mon.testsupport.TestDatabaseController;
import com.dorvedor.mon.utils.AppSettings;

import java.io.File;
import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;
import org.joda.time.DateTime;

import type.AnalyticsMode;
import type.FgDeviceType;

public class RMONDatabaseController {

    /**
     * Lazily filled singleton used by getInstance; it is public, so whatever is assigned here is
     * what getInstance returns.
     */
    public static RMONDatabaseController instance;
    /**
     * Assigned by createSession during construction; every query and transaction in this class
     * goes through it.
     */
    public DaoSession daoSession;
    public KeyStorage keyStore;
    /**
     * Key-store entry name that generateDbKey, readDbKey and openDatabase all use, so they must
     * agree on it or an existing database becomes unreadable.
     */
    public String dbKeyFileName = "dbKeyFile";
    public AnalyticsTracker analyticsTracker;

    /**
     * Static accessor used from inside the anonymous callbacks, passing the outer controller
     * explicitly.
     */
    public static DaoSession daoSessionOf(RMONDatabaseController db) {
        return db.daoSession;
    }

    /**
     * Static helper that deleteAllProfiles calls so the settings rows go before the profile rows.
     */
    public static void clearUserSettings(RMONDatabaseController db) {
        db.deleteAllUserSettings();
    }

    public AppServices appServices;
    /**
     * Takes the analytics tracker from the model controller and uses the shared KeyStoreController
     * as key storage.
     */
    public RMONDatabaseController(AppServices appServices) {
        this(appServices, appServices.getModelController(), KeyStoreController.INSTANCE);
    }

    public RMONDatabaseController() {
        this(RMONApplication.Companion.requireFactory());
    }

    /**
     * Fields are assigned before initDatabase because openDatabase needs keyStore and
     * reportDropReason needs analyticsTracker; the database is therefore open by the time
     * construction returns.
     */
    public RMONDatabaseController(AppServices appServices, AnalyticsTracker analyticsTracker, KeyStorage keyStore) {
        this.analyticsTracker = analyticsTracker;
        this.keyStore = keyStore;
        this.appServices = appServices;
        initDatabase();
    }

    /**
     * Synchronized so that two threads racing on the first call cannot each build a controller and
     * open the database twice.
     */
    public static synchronized RMONDatabaseController getInstance() {
        if (instance == null) {
            // Without initialized AppSettings the TestDatabaseController subclass is used
            instance = AppSettings.isInitialized() ? new RMONDatabaseController() : new TestDatabaseController();
        }
        return instance;
    }

    /**
     * Links the user to the device with this serial and saves its type, last sleep report time and
     * image path, returning true on success and false after any failure.
     */
    public boolean updateEquipment(final String serialNumber,
                                final FgDeviceType fgDeviceType,
                                final Date sleepDataReportTime,
                                final String imagePath,
                                final RMON_User user) {
        FGDevice rmonFGDevice = user.getRMON_FGDevice();
        // When the user has no device, or has device "A" and serialNumber is "B", the coaching
        // sync time is reset first, outside the transaction below.
        if(rmonFGDevice == null ||
                !rmonFGDevice.getSerialNumber().equals(serialNumber))
            resetCoachingSyncTime(user);
        try{
            return daoSession.callInTx(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The device type is stored as the enum constant's name, which is also passed
                    // on in case a new device row must be created.
                    String airSenseVersion = fgDeviceType.name();
                    // May create the device row or move an existing device away from another user
                    // before the fields below are overwritten.
                    FGDevice device = getOrCreateFgDevice(airSenseVersion, serialNumber, user);
                    device.setAirSenseVersion(airSenseVersion);
                    device.setLastSleepDataReportTime(sleepDataReportTime);
                    device.setImagePath(imagePath);
                    daoSessionOf(RMONDatabaseController.this).update(device);
                    user.setRMON_FGDevice(device);
                    user.update();
                    return true;
                }
            });
        } catch (Exception e) {
            // callInTx rethrows what the callable throws, so a failure anywhere in the block lands
            // here and the transaction is not committed.
            AppFileLog.log(AppFileLog.LogType.DBS,
                    "Error processing GetEquipment " + e.getMessage());
            RMONApplication.Companion.reportError(e);
            return false;
        }
    }

    /**
     * Returns an empty string when all reads come back empty, and callers treat empty as "no key".
     */
    public final String readDbKey() {
        String dbKey = "";
        int tries = 0;
        // Up to three attempts, pausing after each empty read
        while(dbKey.isEmpty() && tries < 3) {
            tries++;
            // Key-store reads are serialized on this controller, so concurrent callers do not read
            // the key file at the same time.
            synchronized(this) {
                dbKey = keyStore.readKey(RMONApplication.Companion.getInstance(), dbKeyFileName);
            }
            if(dbKey.isEmpty()) {
                try {
                    // The pause also follows the third empty read, so a missing key costs about
                    // 300 ms in total.
                    Thread.sleep(100L);
                } catch (InterruptedException e) {

                }
            }
        }
        return dbKey;
    }

    /**
     * Sends a DROP_DATABASE analytics event carrying the reason name and the app GUID from device
     * settings. Any exception, including one from getting the factory, is only logged, so
     * reporting cannot interrupt database opening.
     */
    public final void reportDropReason(DropDbReason reason) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put(AnalyticsEvent.Param.DROP_DATABASE_REASON.toString(), reason.name());
            params.put(AnalyticsEvent.Param.APP_GUID.toString(), RMONApplication.Companion.requireFactory().getDeviceSettings().getMcid());
            analyticsTracker.logEventWithMap(AnalyticsEvent.DROP_DATABASE, params);
        } catch (Exception e) {
            AppFileLog.log(AppFileLog.LogType.DBS, "Error reporting DB error " + reason + "to analytics: " + e.getMessage());
        }
    }

    /**
     * Stamps the current time as the last coaching sync and saves both the settings and profile
     * rows; when the profile or settings are missing it does nothing.
     */
    public void updateCoachingSync(final RMON_User user) {
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                if(user.getProfile() != null
                        && user.getProfile().getUserSettings() != null) {
                    UserSettings userSettings = user.getProfile().getUserSettings();
                    userSettings.setCoachingLastSyncDateTime(DateTime.now().toDate());
                    getDaoSession().getRMON_UserSettingsDao().update(userSettings);
                    getDaoSession().getRMON_UserProfileDao().update(user.getProfile());
                }
            }
        });
    }

    /**
     * A null user is ignored; otherwise the profile is expected to be present, and both profile
     * and user rows are written.
     */
    public void setBadges(int badges, RMON_User user){
        if(user == null) return;
        final UserProfile profile = user.getProfile();
        profile.setBadges(badges);
        profile.update();
        user.update();
    }

    /**
     * Tries to open the database; if that fails it deletes the file and tries once more, then
     * builds the session on whatever the last attempt returned.
     */
    public void initDatabase() {
        MigratingOpenHelper openHelper = new MigratingOpenHelper(RMONApplication.Companion.getInstance(), "monaco-db") ;
        Database database = null;
        database = openDatabase(openHelper);
        if(database == null) {
            RMONApplication.Companion.logError(DebugErrors.DATABASE_ERROR_5);
            // With the file gone, databaseExists becomes false, so the retry takes the
            // generateDbKey path and starts an empty database with a fresh key.
            deleteDatabaseFile();
            database = openDatabase(openHelper);
            if(database == null) {
                RMONApplication.Companion.logError(DebugErrors.DATABASE_ERROR_6);
            }
        }
        createSession(database);
    }

    /**
     * Creates the master and session over the opened database; createAllTables is called with
     * ifNotExists true, so existing tables and their rows are kept on each start.
     */
    public void createSession(Database db) {
        DaoMaster mMasterDev = new DaoMaster(db);
        daoSession = mMasterDev.newSession();
        DaoMaster.createAllTables(db, true);
    }

    /**
     * Applies the chosen analytics mode to the tracker and the user's settings, returning false
     * when no user has this account identifier or on any exception.
     */
    public boolean initProfile(final String accountIdentifier, final AnalyticsMode mode, final String countryCode) {
        return daoSession.callInTxNoException(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exceptions are caught inside the callable, so the transaction ends normally and
                // the caller only sees false.
                try {
                    RMON_User user = findUserByAccountIdentifier(accountIdentifier);
                    if (user == null) {
                        return false;
                    }
                    UserProfile profile = user.getProfile();
                    UserSettings userSettings = profile.getUserSettings();
                    // untracked gives tracked=false and identified=false; identified gives both
                    // true; any other mode gives tracked=true and identified=false.
                    boolean optedInTracked = mode != AnalyticsMode.untracked;
                    boolean optedInIdentified = mode == AnalyticsMode.identified;
                    analyticsTracker.setPermissions(optedInTracked, true);
                    userSettings.setAllowIdentifiedAnalytics(optedInIdentified);
                    // The country code is the tracker's user identifier only in identified mode;
                    // in the other modes the identifier is set to null.
                    analyticsTracker.setUserIdentifier(optedInIdentified ? countryCode : null);
                    daoSessionOf(RMONDatabaseController.this).getRMON_UserDao().update(user);
                    daoSessionOf(RMONDatabaseController.this).getRMON_UserProfileDao().update(profile);
                    daoSessionOf(RMONDatabaseController.this).getRMON_UserSettingsDao().update(userSettings);
                    return true;
                } catch (Exception e) {
                    AppFileLog.log(AppFileLog.LogType.DBS, "Error initializing patient profile: " + e.getMessage());
                    RMONApplication.Companion.reportError(e);
                }
                return false;
            }
        });
    }

    /**
     * Sets the last coaching sync to one hour before now; unlike updateCoachingSync, it does not
     * check that the profile and settings exist.
     */
    public void resetCoachingSyncTime(final RMON_User user) {
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                user.getProfile().getUserSettings().setCoachingLastSyncDateTime(DateTime.now().minusHours(1).toDate());
                daoSessionOf(RMONDatabaseController.this).getRMON_UserSettingsDao().update(user.getProfile().getUserSettings());

            }
        });
    }

    /**
     * Saves the coaching and cleaning push flags into the user's settings and writes the user,
     * profile and settings rows; a null user or any exception gives false.
     */
    public boolean updatePushNotifications(final RMON_User user, final boolean coachingPushEnabled, final boolean cleaningPushEnabled) {
        return daoSession.callInTxNoException(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                try {
                    if (user == null) {
                        return false;
                    }
                    UserProfile profile = user.getProfile();
                    UserSettings userSettings = profile.getUserSettings();
                    userSettings.setCoachingPushEnabled(coachingPushEnabled);
                    userSettings.setCleaningPushEnabled(cleaningPushEnabled);
                    daoSessionOf(RMONDatabaseController.this).getRMON_UserDao().update(user);
                    daoSessionOf(RMONDatabaseController.this).getRMON_UserProfileDao().update(profile);
                    daoSessionOf(RMONDatabaseController.this).getRMON_UserSettingsDao().update(userSettings);
                    return true;
                } catch (Exception e) {
                    AppFileLog.log(AppFileLog.LogType.DBS, "Error updating user push notifications: " + e.getMessage());
                    RMONApplication.Companion.reportError(e);
                }
                return false;
            }
        });
    }

    /**
     * Overwrites both names as given, null included, and writes the user and profile rows; a null
     * user or any exception gives false.
     */
    public boolean updateProfile(final RMON_User user, final String patientFirstName, final String patientLastName) {
        return daoSession.callInTxNoException(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                try {
                    if(user == null) {
                        return false;
                    }
                    UserProfile profile = user.getProfile();
                    profile.setFirstName(patientFirstName);
                    profile.setLastName(patientLastName);
                    daoSessionOf(RMONDatabaseController.this).getRMON_UserDao().update(user);
                    daoSessionOf(RMONDatabaseController.this).getRMON_UserProfileDao().update(profile);
                    return true;
                } catch (Exception e) {
                    AppFileLog.log(AppFileLog.LogType.DBS, "Error updating user profile: " + e.getMessage());
                    RMONApplication.Companion.reportError(e);
                }
                return  false;
            }
        });
    }

    /**
     * Finds or creates the user for this account, removes other users with the same email and
     * country, then saves email, active status, country and auth data. A newly created user starts
     * with an empty email, so a nonblank email always differs here and triggers the fingerprint
     * hash update.
     */
    public boolean createUser(final String accountIdentifier, final String authData, final String email, final String countryCode, final String patientFirstName, final String patientLastName) {
        return daoSession.callInTxNoException(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                try  {
                    RMON_User user = getOrCreateUser(accountIdentifier);
                    String oldEmail = user.getEmail();
                    // Duplicates are removed before the new email is saved; the match on account
                    // identifier keeps the current user out of the deletion.
                    deleteDuplicateUsers(accountIdentifier, email, countryCode);
                    // The old email is compared case-insensitively with the trimmed new one, yet
                    // the untrimmed email is what gets stored.
                    if(!oldEmail.equalsIgnoreCase(email.trim())) {
                        RMONApplication.Companion.requireFactory().getDeviceSettings()
                                .setFingerprintEmailHash(oldEmail, email);
                    }
                    user.setEmail(email);
                    user.setAccountStatus(RMON_User.ACCOUNT_STATUS_ACTIVE);
                    user.setIsoCountryCode(countryCode);
                    user.setAuthData(authData);

                    UserProfile profile = user.getProfile();

                    AppLog.debug("com.dorvedor.mon.db", "Creating user with firstName: \"" + patientFirstName + "\" | lastName: \"" + patientLastName + "\"");
                    // Unlike updateProfile, a null name leaves the existing value in place.
                    if (patientFirstName != null) {
                        profile.setFirstName(patientFirstName);
                    }
                    if (patientLastName != null) {
                        profile.setLastName(patientLastName);
                    }

                    daoSessionOf(RMONDatabaseController.this).getRMON_UserDao().update(user);
                    daoSessionOf(RMONDatabaseController.this).getRMON_UserProfileDao().update(profile);

                    return true;
                } catch (Exception e) {
                    RMONApplication.Companion.reportError(e);
                    AppFileLog.log(AppFileLog.LogType.DBS, "Error initializing patient profile: " + e.getMessage());
                }
                return false;
            }
        });
    }

    /**
     * Checks the same "monaco-db" file name that initDatabase gives the open helper.
     */
    public final boolean databaseExists() {
        File file = RMONApplication.Companion.getInstance().getDatabasePath("monaco-db");
        return (file != null && file.exists());
    }

    public void deleteAllDevices() {
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                daoSessionOf(RMONDatabaseController.this).getRMON_FGDeviceDao().deleteAll();
            }
        });
    }


    /**
     * Settings rows are deleted before profile rows.
     */
    public void deleteAllProfiles() {
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                clearUserSettings(RMONDatabaseController.this);
                daoSessionOf(RMONDatabaseController.this).getRMON_UserProfileDao().deleteAll();
            }
        });
    }

    public final void deleteAllUserSettings() {
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                daoSessionOf(RMONDatabaseController.this).getRMON_UserSettingsDao().deleteAll();
            }
        });
    }

    /**
     * Deletes settings, profiles, devices and then users, and finally clears the session so cached
     * entities from before the wipe are not handed out again.
     */
    public void clearAllData() {
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                deleteAllProfiles();
                deleteAllDevices();
                daoSessionOf(RMONDatabaseController.this).getRMON_UserDao().deleteAll();
                daoSessionOf(RMONDatabaseController.this).clear();
            }
        });
    }

    /**
     * Only called after a failed open, which is why it logs an open error; the result of delete is
     * not checked.
     */
    public final void deleteDatabaseFile() {
        AppFileLog.log(AppFileLog.LogType.DBS, "Error opening database. Deleting stored one");
        File dbFile = new File(RMONApplication.Companion.getInstance().getDatabasePath("monaco-db").getPath());
        dbFile.delete();
    }

    /**
     * Does nothing when the user has no device; otherwise removes the device row, clears the
     * user's link and writes the user.
     */
    public void deleteFgDevice(final RMON_User user) {
        final FGDevice device = user.getRMON_FGDevice();
        if(device != null) {
            daoSession.runInTx(new Runnable() {
                @Override
                public void run() {
                    daoSessionOf(RMONDatabaseController.this).getRMON_FGDeviceDao().delete(device);
                    user.setRMON_FGDevice(null);
                    daoSessionOf(RMONDatabaseController.this).update(user);
                }
            });
        }
    }

    /**
     * Finds users with exactly this email and country and deletes each one whose account
     * identifier differs. With users X and Y sharing an email and country, a call for X deletes Y
     * together with its device, profile and settings.
     */
    public void deleteDuplicateUsers(String accountIdentifier, String email, String countryCode) {
        RMON_UserDao dao = daoSession.getRMON_UserDao();
        QueryBuilder<RMON_User> qb = dao.queryBuilder();
        final List<RMON_User> duplicates = qb.where(RMON_UserDao.Properties.Email.eq(email)).where(RMON_UserDao.Properties.IsoCountryCode.eq(countryCode)).list();
        for(RMON_User user : duplicates) {
            if(!user.getAccountIdentifier().equals(accountIdentifier)) {
                AppLog.debug("com.dorvedor.mon.db", "Deleting duplicate user with same email and country code...");
                deleteUser(user);
            }
        }
    }

    /**
     * Removes the device, then the profile (which removes its settings), and only then the user
     * row itself.
     */
    public void deleteUser(final RMON_User user) {
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                deleteFgDevice(user);
                deleteProfile(user);
                daoSessionOf(RMONDatabaseController.this).getRMON_UserDao().delete(user);
            }
        });
    }

    /**
     * A user without a profile is left unchanged.
     */
    public void deleteProfile(final RMON_User user) {
        UserProfile profile = user.getProfile();
        if(profile == null) return;
        final UserProfile finalProfile = profile;
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                // Settings go first, and the user's profile link is cleared and written after the
                // profile row is deleted.
                deleteUserSettings(finalProfile);
                daoSessionOf(RMONDatabaseController.this).getRMON_UserProfileDao().delete(finalProfile);
                user.setProfile(null);
                daoSessionOf(RMONDatabaseController.this).update(user);
            }
        });
    }

    /**
     * A profile without settings is left unchanged; otherwise the settings row is deleted and the
     * profile's link cleared.
     */
    public void deleteUserSettings(final UserProfile profile) {
        UserSettings settings = profile.getUserSettings();
        if(settings == null) return;
        final UserSettings finalSettings = settings;
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                daoSessionOf(RMONDatabaseController.this).getRMON_UserSettingsDao().delete(finalSettings);
                profile.setUserSettings(null);
                daoSessionOf(RMONDatabaseController.this).update(profile);
            }
        });
    }

    /**
     * Looks up an entity of any class whose property equals the value, with an unchecked cast to
     * the caller's type. greenDAO's unique returns null for no match and throws when more than one
     * row matches.
     */
    public final <E, K> E queryUnique(final Class<?> entityClass, final Property property, final K value) {
        return (E) daoSession.getDao(entityClass).queryBuilder().where(property.eq(value)).unique();
    }

    public FGDevice getFgDeviceBySerial(final String serial) {
        return daoSession.getRMON_FGDeviceDao().queryBuilder().where(RMON_FGDeviceDao.Properties.SerialNumber.eq(serial)).unique();
    }

    /**
     * Makes sure a device row with this serial exists and belongs to the user, treating the serial
     * as unique. An unknown serial creates and links a new row. A known serial not yet linked to
     * this user is taken from its previous owner and linked here. A device already linked to this
     * user is returned unchanged.
     */
    public FGDevice getOrCreateFgDevice(final String airSenseVersion, final String serialNumber, final RMON_User user) {
        return daoSession.callInTxNoException(new Callable<FGDevice>() {
            @Override
            public FGDevice call() {
                FGDevice device = getFgDeviceBySerial(serialNumber);
                if (device == null) {
                    AppFileLog.log(AppFileLog.LogType.DBS, String.format("No device found. Creating new entry in DB for FG identifier %s", serialNumber));
                    device = new FGDevice();
                    device.init();
                    device.setSerialNumber(serialNumber);
                    device.setAirSenseVersion(airSenseVersion);
                    daoSessionOf(RMONDatabaseController.this).getRMON_FGDeviceDao().insertOrReplace(device);
                    user.setRMON_FGDevice(device);
                    daoSessionOf(RMONDatabaseController.this).getRMON_UserDao().update(user);
                } else if (user.getRMON_FGDevice() == null || !user.getRMON_FGDevice().getSerialNumber().equals(serialNumber)) {
                    AppFileLog.log(AppFileLog.LogType.DBS, "Existing FG assigned to new user");
                    // The previous owner is found by the device id and unlinked first, so no two
                    // users point at the same device.
                    RMON_User previousUser = findUserByFgDevice(device);
                    if (previousUser != null) {
                        previousUser.setRMON_FGDevice(null);
                        daoSessionOf(RMONDatabaseController.this).update(previousUser);
                    }
                    user.setRMON_FGDevice(device);
                    user.update();
                }
                return device;
            }
        });
    }

    /**
     * Returns the existing user or creates one. Settings are inserted before the profile that
     * points at them, and the profile before the user, so each row gets its key before it is
     * referenced. A new user starts with empty email and country.
     */
    public RMON_User getOrCreateUser(final String accountIdentifier) {
        return daoSession.callInTxNoException(new Callable<RMON_User>() {
            @Override
            public RMON_User call() {
                RMON_User user = findUserByAccountIdentifier(accountIdentifier);
                if(user != null) return user;

                AppFileLog.log(AppFileLog.LogType.DBS, String.format("No User found for Account Identifier %s", accountIdentifier));
                UserSettings userSettings = new UserSettings();
                userSettings.setupDefault();
                daoSessionOf(RMONDatabaseController.this).getRMON_UserSettingsDao().insertOrReplace(userSettings);
                UserProfile patientProfile = new UserProfile();
                patientProfile.setup();
                patientProfile.setUserSettings(userSettings);
                daoSessionOf(RMONDatabaseController.this).getRMON_UserProfileDao().insertOrReplace(patientProfile);
                RMON_User newUser = new RMON_User(accountIdentifier);
                newUser.setProfile(patientProfile);
                newUser.setEmail("");
                newUser.setIsoCountryCode("");
                daoSessionOf(RMONDatabaseController.this).getRMON_UserDao().insertOrReplace(newUser);
                return newUser;
            }
        });
    }

    /**
     * Blank or null email or country returns null without a query; limit(1) keeps unique from
     * failing when duplicate users share an email and country.
     */
    public synchronized RMON_User findUser(final String email, final String countryCode) {
        if(email == null || email.isEmpty() || countryCode == null || countryCode.isEmpty()) return null;
        return daoSession.callInTxNoException(new Callable<RMON_User>() {
            @Override
            public RMON_User call() {
                return daoSessionOf(RMONDatabaseController.this).getRMON_UserDao().queryBuilder().where(RMON_UserDao.Properties.Email.eq(email)).where(RMON_UserDao.Properties.IsoCountryCode.eq(countryCode)).limit(1).unique();
            }
        });
    }

    /**
     * Matches users whose device column holds this device's id; more than one match makes unique
     * throw.
     */
    public RMON_User findUserByFgDevice(final FGDevice fgDevice) {
        return daoSession.callInTxNoException(new Callable<RMON_User>() {
            @Override
            public RMON_User call() {
                return daoSessionOf(RMONDatabaseController.this).getRMON_UserDao().queryBuilder().where(RMON_UserDao.Properties.FgDevice.eq(fgDevice.getId())).unique();
            }
        });
    }

    public RMON_User findUserByAccountIdentifier(String accountIdentifier) {
        return (RMON_User) queryUnique(RMON_User.class, RMON_UserDao.Properties.AccountIdentifier, accountIdentifier);
    }

    /**
     * Makes a new key from 20 SecureRandom bytes written as hex and stores it under dbKeyFileName.
     * If storing fails it reports the error and returns an empty string, which openDatabase treats
     * as having no key.
     */
    public final String generateDbKey() {
        SecureRandom random = new SecureRandom();
        byte[] bytes = new byte[20];
        random.nextBytes(bytes);
        String dbKey = FileUtils.toHexString(bytes);
        try {
            keyStore.storeKey(RMONApplication.Companion.getInstance(), dbKey, dbKeyFileName);
        } catch (Exception e) {
            RMONApplication.Companion.reportError(e);
            return "";
        }
        return dbKey;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * A null user gives 0; otherwise the stored badge count is passed through FileUtils.intOrZero.
     */
    public int getBadges(RMON_User user){
        if(user == null)     return 0;
        UserProfile userProfile = user.getProfile();
        return FileUtils.intOrZero(userProfile.getBadges());
    }

    /**
     * Picks the key (a new one for a missing database file, the stored one otherwise) and opens
     * the database with it, returning null when no key is found for an existing file or when
     * opening throws.
     */
    public final Database openDatabase(DaoMaster.SchemaOpenHelper openHelper) {
        String dbKey = "";
        try {
            if (!databaseExists()) {
                dbKey = generateDbKey();
            } else {
                dbKey = readDbKey();
            }
        } catch (Exception e) {
            FileUtils.logException(AppFileLog.LogType.DBS, "Error generating key or reading the DB password from the KeyStore", e);
            RMONApplication.Companion.reportError(e);
            reportDropReason(DropDbReason.NO_ACCESS_EXCEPTION);
        }

        // For example, if the key-store read threw for an existing file, the key is read once
        // more; an empty result reports NO_KEY and returns null before any open is tried.
        if(dbKey.isEmpty() && databaseExists()) {
            dbKey = readDbKey();
            if(dbKey.isEmpty()) {
                AppFileLog.log(AppFileLog.LogType.DBS, "Error opening database with empty key");
                RMONApplication.Companion.logError(DebugErrors.DATABASE_ERROR_2);
                reportDropReason(DropDbReason.NO_KEY);
                return null;
            } else {
                // A key recovered on this second read is stored again under the same name.
                keyStore.storeKey(RMONApplication.Companion.getInstance(), dbKey, dbKeyFileName);
            }
        }
        Database database = null;
        try {
            database = openHelper.getEncryptedWritableDb(dbKey);
        } catch (Exception localException) {
            RMONApplication.Companion.reportError(localException);
            // An open that throws is reported as WRONG_KEY and null is returned, which makes
            // initDatabase delete the file and retry.
            reportDropReason(DropDbReason.WRONG_KEY);
            FileUtils.logException(AppFileLog.LogType.DBS, "Error opening the DB.", localException);
        }
        return database;
    }

    /**
     * The constant names are sent as the drop reason in analytics, so renaming one changes the
     * reported value.
     */
    public enum DropDbReason {
        WRONG_KEY,
        NO_KEY,
        NO_ACCESS_EXCEPTION
    }
}
