/*
 * Keeps track of the logged-in user by storing an email and a country in app preferences, then
 * looks up the matching database user, whose authData column holds the credentials as JSON. Most
 * reads follow the same chain: getCurrentUser reads the saved pair and finds the user inside a
 * transaction, getCredentials parses that user's authData, and hasValidTokens checks the parsed
 * tokens. saveLastLoggedInUser has to run before getCurrentUser can return anyone. saveCredentials
 * only stores data on a user row that already exists with a matching account identifier.
 */
package com.dorvedor.mon.data.controller

import androidx.core.app.NotificationManagerCompat
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.data.database.local.RMON_User
import com.dorvedor.mon.data.model.DebugErrors
import com.dorvedor.mon.data.net.authentication.CredentialsData
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import type.FgDeviceType

open class AccountController(
    private val databaseController: RMONDatabaseController,
    private val appPreferencesData: AppPreferences
) {
    companion object {
        /**
         * Both preference keys must hold non-empty values for any user to count as logged in.
         */
        private const val KEY_USER_EMAIL = "com.dorvedor.mon.data.controller.last_logged_in_user"
        private const val KEY_COUNTRY = "com.dorvedor.mon.data.controller.last_logged_in_country"
    }

    /**
     * The checks run in order and stop at the first failure, each logging its own analytics code.
     * A single token is enough here, while hasValidTokens needs both. For example, an access token
     * with a null expiresAt fails with CREDENTIALS_ERROR_3.
     */
    open fun validateCredentials(credentialsData: CredentialsData): Boolean {
        if (credentialsData.accessToken.isNullOrEmpty() && credentialsData.idToken.isNullOrEmpty()) {
            AppLog.debug("com.dorvedor.mon.auth", "Credentials must have a valid access_token or id_token value.")
            RMONApplication.logAnalyticsError(DebugErrors.CREDENTIALS_ERROR_2)
            return false
        }

        if (credentialsData.expiresAt == null) {
            RMONApplication.logAnalyticsError(DebugErrors.CREDENTIALS_ERROR_3)
            return false
        }

        val sub = credentialsData.sub
        if (sub == null) {
            AppLog.debug("com.dorvedor.mon.auth", "Credentials can't be assigned to null sub!!")
            RMONApplication.logAnalyticsError(DebugErrors.CREDENTIALS_ERROR_4)
            return false
        }

        AppLog.debug("com.dorvedor.mon.auth", "Okta identifier: $sub")
        return true
    }

    open fun areNotificationsEnabled(): Boolean {
        return NotificationManagerCompat.from(RMONApplication.getInstance()).areNotificationsEnabled()
    }

    /**
     * Clears authData but keeps the user row, so getCredentials then returns null and
     * hasValidTokens returns false.
     */
    open fun clearAuthData(sub: String) {
        databaseController.getDaoSession().callInTxNoException {
            val user = databaseController.findUserByAccountIdentifier(sub)
            user.authData = null
            databaseController.getDaoSession().getRMON_UserDao().update(user)
        }
    }

    /**
     * Compares the stored integer with the enum ordinal, so reordering the AccountStatus constants
     * would change what stored values mean.
     */
    open fun isPendingActivation(): Boolean {
        val user = getCurrentUser() ?: return false
        return user.accountStatus == RMON_User.AccountStatus.PENDING_ACTIVATION.ordinal
    }

    open fun getUserWithValidCredentials(): RMON_User? {
        val user = getCurrentUser() ?: return null
        return if (hasValidTokens(user.accountIdentifier)) user else null
    }

    /**
     * Returns null when the email or country is missing; the lookup uses both values, not the
     * account identifier.
     */
    open fun getCurrentUser(): RMON_User? {
        val userAndCountry = getLastLoggedInUserAndCountry() ?: return null
        return databaseController.getDaoSession().callInTxNoException {
            databaseController.findUser(userAndCountry.first, userAndCountry.second)
        }
    }

    open fun getLastLoggedInUserAndCountry(): Pair<String, String>? {
        val userEmail = getLastLoggedInUser()
        val country = getLastLoggedInCountry()
        // Example: if an email is saved but the country is "", the result is null.
        return if (userEmail.isNotEmpty() && country.isNotEmpty()) {
            Pair(userEmail, country)
        } else {
            null
        }
    }

    /**
     * Example: the account identifier "abc" gives "/shared/abc".
     */
    open fun getSharedPath(): String? {
        val user = getCurrentUser() ?: return null
        return "/shared/${user.accountIdentifier}"
    }

    open fun getLastLoggedInCountry(): String {
        // The elvis operator turns a null from preferences into "", so callers only ever need to
        // check for emptiness.
        return appPreferencesData.getStringOrDefault(KEY_COUNTRY, "") ?: ""
    }

    open fun getLastLoggedInUser(): String {
        return appPreferencesData.getStringOrDefault(KEY_USER_EMAIL, "") ?: ""
    }

    open fun getCurrentAccountIdentifier(): String? {
        return databaseController.getDaoSession().callInTxNoException {
            getCurrentUser()?.accountIdentifier
        }
    }

    /**
     * Returns null when there is no current user, when authData is null, or when parsing fails. A
     * parse failure is reported and then swallowed rather than thrown.
     */
    open fun getCredentials(): CredentialsData? {
        val authDataJson = databaseController.getDaoSession().callInTxNoException {
            getCurrentUser()?.authData
        } ?: return null

        return try {
            CredentialsData.fromJson(authDataJson)
        } catch (e: Exception) {
            RMONApplication.reportError(e)
            e.printStackTrace()
            null
        }
    }

    /**
     * Returns false for a null user or a missing device. Since the 94→95 migration, the version is
     * compared as the type name text.
     */
    fun isAs11WithBluetooth(user: RMON_User?): Boolean {
        val sofwareVersion = user?.getRMON_FGDevice()?.airSenseVersion
        val bluetoothDeviceId = user?.getRMON_FGDevice()?.bluetoothDeviceId
        return sofwareVersion == FgDeviceType.AS11.name && bluetoothDeviceId != null
    }

    /**
     * Requires both tokens to be non-empty; the expiry time is not checked here.
     */
    open fun hasValidTokens(sub: String?): Boolean {
        val credentialsData = getCredentials() ?: return false
        return !credentialsData.accessToken.isNullOrEmpty() && !credentialsData.idToken.isNullOrEmpty()
    }

    open fun hasValidCredentials(): Boolean {
        val user = getCurrentUser() ?: return false
        return hasValidTokens(user.accountIdentifier)
    }

    /**
     * Clears the device's sync time and saves the device and then the user, before removing
     * authData. The preference keys stay set, so getCurrentUser still finds this user, but
     * hasValidCredentials returns false.
     */
    open fun logout() {
        val user = getCurrentUser()
        if (user != null) {
            user.getRMON_FGDevice()?.lastSleepDataSyncTime = null

            if (user.getRMON_FGDevice() != null) {
                databaseController.getDaoSession().update(user.getRMON_FGDevice())
            }
            databaseController.getDaoSession().update(user)
        }

        // Resolves the user again, and returns early when nobody is saved in preferences.
        val accountIdentifier = getCurrentAccountIdentifier() ?: return
        clearAuthData(accountIdentifier)
    }

    open fun saveLastLoggedInUser(email: String, country: String) {
        appPreferencesData.putString(KEY_USER_EMAIL, email)
        appPreferencesData.putString(KEY_COUNTRY, country)
    }

    /**
     * Returns false only when sub is null. If no user matches sub, an analytics error is logged
     * and nothing is stored.
     */
    open fun saveCredentials(credentialsData: CredentialsData): Boolean {
        val oktaIdentifier = credentialsData.sub ?: return false

        databaseController.getDaoSession().callInTxNoException {
            val user = databaseController.findUserByAccountIdentifier(oktaIdentifier)
            if (user == null) {
                RMONApplication.logAnalyticsError(DebugErrors.CREDENTIALS_ERROR_1)
            } else {
                user.authData = credentialsData.toJson()
                databaseController.getDaoSession().getRMON_UserDao().update(user)
            }
        }

        return true
    }
}
