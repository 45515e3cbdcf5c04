/*
 * Keeps app-wide settings in one private SharedPreferences file, reached through a lazily created
 * singleton and the put, get and delete helpers of PreferenceStore. Most of the code manages
 * fingerprint login records, one per account. Each record is serialized to JSON and kept as one
 * string in a string set. It is looked up by the hashCode of the account identifier, and it is
 * replaced by removing the old string before adding the new one. The other members store flags, a
 * random UUID under MCID_KEY, a push token, the received push ids, the first-launch time with a
 * fixed time-zone offset, and a 64-bit mask of virtual steps.
 */
package com.dorvedor.mon.data.controller;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dorvedor.mon.common.log.AppFileLog;
import com.dorvedor.mon.common.text.DateTimeHelper;
import com.dorvedor.mon.common.tools.GsonFactory;
import com.dorvedor.mon.common.utils.data.PreferenceStore;
import com.dorvedor.mon.data.objects.FingerprintAuth;
import com.dorvedor.mon.data.objects.StoredPushNotifications;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

public class AppPreferences extends PreferenceStore {

    /**
     * These last-user keys use their own prefix, but they are read and written through the same
     * store as the other keys here.
     */
    private static final String LAST_LOGGED_IN_USER = "com.dorvedor.mon.data.controller.last_logged_in_user";
    private static final String LAST_LOGGED_IN_USER_COUNTRY = "com.dorvedor.mon.data.controller.last_logged_in_country";


    /**
     * Names the SharedPreferences file opened in getInstance, and is also the prefix for most keys
     * below.
     */
    private static final String PUSH_NOTIFICATIONS_PREF_NAME = "com.dorvedor.mon.app.preferences";

    private static final String PUSH_NOTIFICATIONS_RECEIVED_KEY = PUSH_NOTIFICATIONS_PREF_NAME + ".push_notifications_received_key";

    private static final String PUSH_NOTIFICATION_TOKEN_KEY = PUSH_NOTIFICATIONS_PREF_NAME + ".push_token";

    /**
     * Holds a string set in which each element is one FingerprintAuth serialized with toJson.
     */
    private static final String FINGER_PRINT_LOGIN = PUSH_NOTIFICATIONS_PREF_NAME + ".finger_print_login";

    private static final String PREFERENCE_KEY_APP_FIRST_LAUNCH_TIMESTAMP = PUSH_NOTIFICATIONS_PREF_NAME + ".app_first_launch_timestamp";

    private static final String PREFERENCE_KEY_PHONE_ROOT_CHECK = PUSH_NOTIFICATIONS_PREF_NAME + ".is_phone_rooted";

    private static final String SKIP_COOKIES_CONSENT_CHECK=PUSH_NOTIFICATIONS_PREF_NAME+".skip_cookies_consent_check";
    private static final String PREFERENCE_KEY_REMOTE_CONFIG_STALE_DATA = PUSH_NOTIFICATIONS_PREF_NAME + ".remote_config_stale";

    private static final String MCID_KEY = "com.dorvedor.mon.preferences.mcid";
    private static final String FIXED_LOCAL_TIMEZONE = "com.dorvedor.mon.preferences.default_timezone";

    /**
     * Stored as a single long whose bits are the virtual step flags; see getVirtualSteps and
     * setVirtualStep.
     */
    private static final String VIRTUAL_STEPS = PUSH_NOTIFICATIONS_PREF_NAME + ".virtual_steps";

    public static AppPreferences instance;

    /**
     * The first call creates the instance and hands the app's private preferences file to
     * initialize; later calls return the cached instance. RMONApplication.getInstance() must
     * already be set when the first call runs.
     */
    public static AppPreferences getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new AppPreferences();
            initialize(RMONApplication.getInstance().getSharedPreferences(PUSH_NOTIFICATIONS_PREF_NAME, Context.MODE_PRIVATE));
            return instance;
        }
    }

    /**
     * Deletes the remembered last user and country, then drops the fingerprint record keyed by
     * currentAccountIdentifier.hashCode(). A null identifier throws NullPointerException.
     */
    @SuppressLint("ApplySharedPref")
    public void clearLoggedInUser(String currentAccountIdentifier) {
        delete(LAST_LOGGED_IN_USER);
        delete(LAST_LOGGED_IN_USER_COUNTRY);
        saveFingerprintAuthById(currentAccountIdentifier.hashCode());
    }

    /**
     * Deserializes the whole set and finds the entry equal to a probe built from the hash alone,
     * so the match depends on FingerprintAuth.equals. Returns null when no entry matches.
     */
    public FingerprintAuth getFingerprintAuth(int value) {
        List<FingerprintAuth> jsonListFingerprintAuth = getFingerprintAuthList();
        int position = jsonListFingerprintAuth.indexOf(new FingerprintAuth(value));
        return position == -1 ? null : jsonListFingerprintAuth.get(position);
    }

    public final List<FingerprintAuth> getFingerprintAuthList() {

        Set<String> set = getStringSet(FINGER_PRINT_LOGIN);
        // The set's toString() joins its elements as "[a, b]", which is a JSON array when each
        // element is an object's JSON. An empty set gives "[]" and therefore an empty list.
        FingerprintAuth[] myDataArray = GsonFactory.createGson().fromJson(set.toString(), FingerprintAuth[].class);
        // Arrays.asList gives a fixed-size list, so callers can change entries but cannot add or
        // remove them. Changes stay in memory until they are saved through saveFingerprintAuth.
        return Arrays.asList(myDataArray);

    }

    public String getMcid() {
        String mcid = getStringOrDefault(MCID_KEY, "");
        // When nothing is stored yet, a random UUID is generated and persisted, so later calls
        // return that same id.
        if (mcid == null || mcid.equals("")) {
            mcid = UUID.randomUUID().toString();
            setMcid(mcid);
        }
        return mcid;
    }

    public BitSet getVirtualSteps() {
        Long virtualSteps = getLongOrDefault(VIRTUAL_STEPS, 0L);
        // The stored long becomes the BitSet's first 64 bits. For example, 5 (binary 101) yields
        // steps 0 and 2 set, and the default 0 yields an empty set.
        return BitSet.valueOf(new long[]{virtualSteps});
    }

    public boolean hasFingerprintAuth(int value) {
        List<FingerprintAuth> jsonListFingerprintAuth = getFingerprintAuthList();
        return !jsonListFingerprintAuth.isEmpty() && jsonListFingerprintAuth.contains(new FingerprintAuth(value));
    }

    /**
     * True only when a record exists and both its data value and its IV are non-null.
     * resetFingerprintAuth clears both, which makes this false.
     */
    public boolean isFingerprintDataComplete(int value) {

        FingerprintAuth fingerprintAuth = getFingerprintAuth(value);

        return fingerprintAuth != null &&
                fingerprintAuth.getDataValue() != null &&
                fingerprintAuth.getIv() != null;

    }

    public boolean isFingerprintEnabled(int emailHash) {

        FingerprintAuth fingerprintAuth = getFingerprintAuth(emailHash);

        return fingerprintAuth != null && fingerprintAuth.isEnabled();
    }

    /**
     * Each record is re-saved through saveFingerprintAuth, which removes the stored string for the
     * same hash before adding the updated one, so the set keeps one entry per account.
     */
    public void markAllKeysInvalidated() {
        List<FingerprintAuth> jsonListFingerprintAuth = getFingerprintAuthList();
        for(FingerprintAuth fingerprintAuth : jsonListFingerprintAuth) {
            fingerprintAuth.setShowKeyInvalidatedError(true);
            saveFingerprintAuth(fingerprintAuth);
        }
    }

    public boolean hasKeyInvalidatedError(int emailHash) {

        FingerprintAuth fingerprintAuth = getFingerprintAuth(emailHash);

        return fingerprintAuth != null && fingerprintAuth.getShowKeyInvalidatedError();
    }

    public boolean isPhoneRooted() {
        return getBooleanOrDefault(PREFERENCE_KEY_PHONE_ROOT_CHECK, false);
    }

    public boolean isRemoteConfigStale() {
        return getBooleanOrDefault(PREFERENCE_KEY_REMOTE_CONFIG_STALE_DATA, false);
    }

    // Removes the stored entry for this email hash, if there is one.
    public void saveFingerprintAuthById(int emailHash) {

        FingerprintAuth fingerprintAuth = getFingerprintAuth(emailHash);
        if(fingerprintAuth != null) {
            // Removal matches by exact string, so toJson must reproduce the stored element for the
            // entry to be removed.
            String fingerprintAuthString = fingerprintAuth.toJson();
            removeFromStringSet(FINGER_PRINT_LOGIN, fingerprintAuthString);
        }
    }

    public void setFingerprintEnabled(int emailHash, boolean value) {

        // When no record exists yet, creates one holding only the hash, so enabling works before
        // any key material is stored.
        FingerprintAuth fingerprintAuth = hasFingerprintAuth(emailHash)? getFingerprintAuth(emailHash) : new FingerprintAuth(emailHash);
        fingerprintAuth.setEnabled(value);

        saveFingerprintAuth(fingerprintAuth);
    }

    public final void saveFixedTimeZoneOffset(TimeZone timeZone, Date date) {
        // Computes the zone's offset in minutes at the given date, persists it, and applies it to
        // DateTimeHelper at once so the offset takes effect without reloading the stored value.
        int offset = DateTimeHelper.Companion.getOffsetMinutesAt(timeZone, date);

        putInt(FIXED_LOCAL_TIMEZONE, offset);
        DateTimeHelper.setOffset(offset);

        AppFileLog.log(AppFileLog.LogType.UserAction, "Fixed time zone offset set to " + offset);
    }

    public void setMcid(String mcid) {
        putString(MCID_KEY, mcid);
    }

    public void setPushToken(String token) {
        putString(PUSH_NOTIFICATION_TOKEN_KEY, token);
    }

    public void setKeyInvalidatedError(int emailHash, boolean showKeyInvalidatedError) {

        FingerprintAuth fingerprintAuth = getFingerprintAuth(emailHash);
        // Does nothing when the account has no record; unlike setFingerprintEnabled, this never
        // creates one.
        if(fingerprintAuth != null){
            fingerprintAuth.setShowKeyInvalidatedError(showKeyInvalidatedError);
            saveFingerprintAuth(fingerprintAuth);
        }
    }

    public boolean isCookiesConsentSkipped() {
        return getBooleanOrDefault(SKIP_COOKIES_CONSENT_CHECK, false);
    }

    public boolean isFeatureAvailable(){
        return false;
    }

    public void addPushNotificationId(int pushId)
    {
        // Read-modify-write: loads the stored list, appends pushId through the builder, and writes
        // the whole JSON back.
        StoredPushNotifications pushNotificationsReceived = StoredPushNotifications.fromJson(getString(PUSH_NOTIFICATIONS_RECEIVED_KEY));
        putString(PUSH_NOTIFICATIONS_RECEIVED_KEY,
                new StoredPushNotifications.Builder(pushNotificationsReceived).addPushId(pushId)
                        .build().toJson());
    }

    /**
     * Moves an existing record from the old identifier's hash to the new identifier's hash;
     * nothing happens when the old identifier has no record.
     */
    public void setFingerprintEmailHash(String oldAccountIdentifier, String accountIdentifier) {

        FingerprintAuth fingerprintAuth = getFingerprintAuth(oldAccountIdentifier.hashCode());

        if(fingerprintAuth != null){

            fingerprintAuth.setEmailHash(accountIdentifier.hashCode());

            // Removes by the old hash, which reloads the stored copy, so changing the hash in
            // memory first does not stop the old string from being found. saveFingerprintAuth then
            // stores the record under the new hash, replacing any record already there.
            saveFingerprintAuthById(oldAccountIdentifier.hashCode());
            saveFingerprintAuth(fingerprintAuth);
        }

    }

    @SuppressLint("UseSparseArrays")
    public void setVirtualStep(int step, boolean value) {
        BitSet virtualSteps = getVirtualSteps();

        // A negative step makes BitSet.set throw IndexOutOfBoundsException.
        virtualSteps.set(step, value);

        // toLongArray() is empty once no step is set
        long[] words = virtualSteps.toLongArray();
        // Only the first word is stored, so only steps 0 to 63 persist. For example, with steps 0
        // and 2 set, clearing step 2 leaves the word 1.
        putLong(VIRTUAL_STEPS, words.length == 0 ? 0L : words[0]);
    }


    public final void saveFingerprintAuth(com.dorvedor.mon.data.objects.FingerprintAuth fingerprintAuth) {

        String fingerprintAuthString = fingerprintAuth.toJson();
        // Removing the entry for the same hash first keeps at most one string per account. Without
        // this step, a changed record would be added beside the old one, because the set only
        // drops identical strings.
        saveFingerprintAuthById(fingerprintAuth.getEmailHash());
        addToStringSet(FINGER_PRINT_LOGIN, fingerprintAuthString);
    }

    public void createFingerprintAuth(boolean setup, int emailHash, byte[] dataValue, byte[] iv, boolean hasKeyInvalidated) {

        FingerprintAuth fingerprintAuth = new FingerprintAuth(emailHash, setup, dataValue, iv, hasKeyInvalidated);

        saveFingerprintAuth(fingerprintAuth);
    }

    /**
     * Records the first launch time in epoch milliseconds, fixes the time-zone offset from the
     * device zone at this moment, and empties the received push-id list.
     */
    public void recordFirstLaunch() {
        putLong(PREFERENCE_KEY_APP_FIRST_LAUNCH_TIMESTAMP, System.currentTimeMillis());
        saveFixedTimeZoneOffset(
                DateTimeHelper.getCurrent().getDeviceDateTimeZone().toTimeZone(), new Date()
        );
        clearPushNotifications();
    }

    public void clearPushNotificationsReceived()
    {
        // Writes an empty received list, built through StoredPushNotifications.Builder.
        putString(PUSH_NOTIFICATIONS_RECEIVED_KEY, new StoredPushNotifications.Builder(new StoredPushNotifications(new Integer[0])).build().toJson());

    }
    public void clearPushNotifications() {
        putString(PUSH_NOTIFICATIONS_RECEIVED_KEY, new StoredPushNotifications(new Integer[0]).toJson());
    }

    public void resetFingerprintAuth(int emailHash){

        FingerprintAuth fingerprintAuth = getFingerprintAuth(emailHash);

        if(fingerprintAuth != null){

            // Rebuilds the record with the same enabled flag (passed as setup) and the same hash,
            // but with no data value or IV and with the invalidated flag cleared.
            // isFingerprintDataComplete then returns false until new key material is saved.
            boolean setup = fingerprintAuth.isEnabled();

            int newEmailHash = fingerprintAuth.getEmailHash();

            byte[] dataValue = null;

            byte[] iv = null;

            boolean hasKeyInvalidated = false;

            createFingerprintAuth(setup, newEmailHash, dataValue, iv, hasKeyInvalidated);
        }

    }


}
