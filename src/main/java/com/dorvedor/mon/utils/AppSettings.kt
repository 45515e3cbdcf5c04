/*
 * Reads and writes app settings in a private SharedPreferences file whose name depends on
 * testMode. Each key is resolved from a string resource of the running application. Server and
 * Okta values come from parallel string-array resources: a stored or default label becomes an
 * index, and that index picks the entry from a matching values array. Several flags are fixed at
 * false, the demo session flag reads preferences, and syncRemoteConfig copies remote booleans in
 * under their flag names. Preference access goes through the application instance, and
 * isInitialized reports whether that instance exists.
 */
package com.dorvedor.mon.utils

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.StringRes
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.data.controller.RemoteConfigDefaults
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.myair.canada.R

/**
 * Simple manager for app settings.
 */
object AppSettings {
    // When set, settings are stored in a separate test preferences file
    @JvmField
    var testMode: Boolean = false

    /**
     * Read on every access to preferences, so toggling testMode moves all later reads and writes
     * to the other file.
     */
    @JvmStatic
    val preferencesName: String?
        get() = if (testMode) {
            "com.dorvedor.airmini.app_settings-test"
        } else {
            "com.dorvedor.airmini.app_settings"
        }

    val preferences: SharedPreferences
        get() = RMONApplication.getInstance().applicationContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)

    val awsStaticServer: String
        get() {
            // The default is the value entry at the position of the PRODUCTION label, or the first
            // entry if that label is missing. For example, labels like [STAGING, PRODUCTION] give
            // index 1 and select the second value.
            val defaultIndex = indexOfStringArrayValue(R.array.aws_static_server_preference_list_label, "PRODUCTION", 0)
            val defaultValue = getStringArrayValue(R.array.aws_static_server_preference_list_values, defaultIndex)
            return getStringPreference(R.string.pref_aws_static_server, defaultValue)
        }

    @JvmStatic
    fun isInitialized(): Boolean {
        if (RMONApplication.getInstance() == null) {
            return false
        }

        return true
    }

    @JvmStatic
    fun getStringPreference(resourceKey: Int, defaultValue: String): String {
        var defaultValue = defaultValue
        val key = RMONApplication.getInstance().getResources().getString(resourceKey)
        // Returns the stored value when one is present and the caller's default otherwise.
        val value = preferences.getString(key, defaultValue)

        if (value != null) {
            defaultValue = value
        }

        return defaultValue
    }

    fun indexOfStringArrayValue(resourceKey: Int, value: String?, defaultValue: Int): Int {
        var defaultValue = defaultValue
        val list = RMONApplication.getInstance().getResources().getStringArray(resourceKey)
        val listAsList = list.toList()
        // A null or unlisted value gives -1 here, so the caller's default index is returned
        // instead.
        val index = listAsList.indexOf(value)

        if (index >= 0) {
            defaultValue = index
        }

        return defaultValue
    }

    fun getIntPreference(resourceKey: Int, defaultValue: Int): Int {
        val key = RMONApplication.getInstance().getResources().getString(resourceKey)
        return preferences.getInt(key, defaultValue)
    }

    fun getOktaEnvironmentIndex(environment: String?): Int {
        return indexOfStringArrayValue(R.array.okta_environment_list_label, environment, 0)
    }

    /**
     * The stored environment label, or defaultEnvironment when none is stored, is looked up in the
     * label array, giving index 0 if it is unknown. That index then selects the audience. Client
     * id and domain below follow the same path against their own arrays.
     */
    fun getOktaAudience(defaultEnvironment: String): String {
        val index = getOktaEnvironmentIndex(getStringPreference(R.string.pref_okta_environment, defaultEnvironment))
        return getStringArrayValue(R.array.okta_environment_audience_list_values, index)
    }

    fun getOktaClientId(defaultEnvironment: String): String {
        val index = getOktaEnvironmentIndex(getStringPreference(R.string.pref_okta_environment, defaultEnvironment))
        return getStringArrayValue(R.array.okta_environment_client_id_list_values, index)
    }

    fun getOktaDomain(defaultEnvironment: String): String {
        val index = getOktaEnvironmentIndex(getStringPreference(R.string.pref_okta_environment, defaultEnvironment))
        return getStringArrayValue(R.array.okta_environment_domain_list_values, index)
    }

    fun getStringArrayValue(resourceKey: Int, index: Int): String {
        val list = RMONApplication.getInstance().getResources().getStringArray(resourceKey)

        // An out-of-range index falls back to the first element, so an empty array makes this
        // throw.
        if (index >= 0 && index < list.size) {
            return list[index]
        }
        return list.get(0)
    }

    fun setBooleanPreference(key: String, value: Boolean) {
        // apply writes in the background, but later reads from these preferences see the new value
        // immediately.
        preferences.edit().putBoolean(key, value).apply()
    }

    /**
     * This flag and the other constant flags below return false and read nothing from preferences.
     */
    @JvmStatic
    val doNotSaveLogs: Boolean
        get() = false

    @JvmStatic
    val loggingOverrideEnabled: Boolean
        get() = false

    val isSimulatedSyncEnabled: Boolean
        get() = false

    val isBiometricForced: Boolean
        get() = false

    val isSimulatedSyncTokenEnabled: Boolean
        get() = false

    fun getOktaRedirectUri(defaultValue: String): String {
        return getStringPreference(R.string.simulated_pref_okta_redirect_key, defaultValue)
    }

    fun getSyncTokenInterval(): Int {
        // The default is 30 * 86400 = 2,592,000, which is thirty days if the interval is counted
        // in seconds.
        return getIntPreference(R.string.simulated_pref_sync_token_interval, 30 * 86400)
    }

    val isOfflineModeEnabled: Boolean
        get() = false

    val isDebugDashboardEnabled: Boolean
        get() = false


    @JvmStatic
    val isDemoSessionEnabled: Boolean
        get() = preferences.getBoolean(RMONApplication.getInstance().getString(R.string.simulated_pref_demo_session), false)

    val isBluetoothEnabled: Boolean
        get() {
            val defaultAdapter = BluetoothAdapter.getDefaultAdapter()
            // getDefaultAdapter returns null on devices without Bluetooth, and that case reads as
            // disabled.
            return defaultAdapter != null && defaultAdapter.isEnabled
        }

    // Copies the remote config value of every regulatory flag into the preferences
    @JvmStatic
    fun syncRemoteConfig() {
        // Only the keys of the defaults map are used. Each flag's remote value is fetched twice,
        // once for the log and once for the write. An exception stops the loop at that flag,
        // leaves earlier writes in place, and is reported rather than rethrown.
        try {
            val cfgFlagsMap = RemoteConfigDefaults.regulatoryFlags
            val flags = cfgFlagsMap.keys.iterator()
            while (flags.hasNext()) {
                val flag = flags.next()
                AppLog.debug("com.dorvedor.mon.remote_config", "Set[" + flag + "] = " + FirebaseRemoteConfig.getInstance().getBoolean(flag))
                setBooleanPreference(flag, FirebaseRemoteConfig.getInstance().getBoolean(flag))
            }
        } catch (e: Exception) {
            RMONApplication.reportError(e)
        }

    }

    /**
     * Each card pairs the string resource that holds its preference key with a human-readable
     * label.
     */
    enum class DashboardCardPref private constructor(@field:StringRes val keyResource: Int, val label: String) {

        SMART_COACHING_VIDEO(R.string.pref_dashboard_card_shown_smart_coaching_video, "Smart Coaching Video Card"),
        SMART_COACHING_ARTICLE(R.string.pref_dashboard_card_shown_smart_coaching_article, "Smart Coaching Article Card"),
        UNSUPPORTED_CARD(R.string.pref_dashboard_card_shown_unsupported, "Unsupported Card");
    }
}
