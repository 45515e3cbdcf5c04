/*
 * Backs the settings screen: it loads and updates user settings through AppSync tasks run on the
 * disk-IO executor, and keeps device-local preferences for fingerprint login and screenshots.
 * Queries and updates share the inherited isLoading flag, so a call made while another is in
 * flight returns without doing anything. Results are delivered to the single callback field. Each
 * update also stamps a fresh request token that its response must still match, so
 * resetAdditionalFields discards late update responses. Cookie consent calls are forwarded to the
 * CookieConsentRepository registered under SharedId.COOKIE_CONSENT.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.settings

import androidx.appcompat.app.AppCompatActivity
import com.apollographql.apollo.fetcher.ResponseFetcher
import com.lansano.otpublishers.headless.Public.OTCallback
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.appsync.task.UpdateUserSettingsTask
import com.dorvedor.mon.data.net.appsync.task.UserSettingsTask
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.CookieConsentRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.utils.DeviceBiometricCompatibility
import type.AnalyticsMode
import type.UpdateUserInput

class SettingsRepository(
    private val appComponent: AppServices = RMONApplication.requireFactory()
) : BaseRepository(appComponent, SharedId.COOKIE_CONSENT) {

    /**
     * This one listener receives both query and update responses, and it is cleared on reset.
     */
    var callback: ResponseCallback<UserSettingsData>? = null
    private var requestToken: Any? = null

    /**
     * Clearing the token makes pending update responses drop themselves. Query responses have no
     * token check and still reach the callback, which is null after the reset.
     */
    override fun resetAdditionalFields() {
        isLoading = false
        requestToken = null
        callback = null
    }

    val countryId get() = countryLookupController.currentCountryId()

    val isFingerprintSupported: Boolean
        get() {
            val applicationContext = RMONApplication.getInstance().applicationContext

            return DeviceBiometricCompatibility.resolveCompatibility(applicationContext) ==
                    DeviceBiometricCompatibility.SUPPORTED
        }

    var fingerprintEnabled: Boolean
        get() {
            if (!isFingerprintSupported) {
                return false
            }

            loginManager.getCurrentUser() ?: return false

            val hashCode = loginManager.getCurrentUser()!!.email.lowercase().hashCode()
            return appPreferencesData.isFingerprintEnabled(hashCode)
        }
        set(enabled) {
            loginManager.getCurrentUser() ?: return

            val hashCode = loginManager.getCurrentUser()!!.email.lowercase().hashCode()

            if (!enabled) {
                appPreferencesData.resetFingerprintAuth(hashCode)
            }

            appPreferencesData.setFingerprintEnabled(hashCode, enabled)
        }

    /**
     * Looks up the shared cookie-consent repository and forwards the callback to it.
     */
    fun getOtSdkData(otCallback: OTCallback) {
        val cookieConsentRepository: CookieConsentRepository =
            repositoryMap.get(SharedId.COOKIE_CONSENT) as CookieConsentRepository
        cookieConsentRepository.getOtSdkData(otCallback)
    }

    fun queryUserSettings(responseFetcherType: ResponseFetcher) {
        // A call made while loading is dropped, and its caller gets no callback.
        if (isLoading) {
            return
        }

        isLoading = true

        appExecutors
            .diskIO
            .execute {
                UserSettingsTask(responseFetcherType, {
                    // isLoading is cleared before the response is forwarded, so the callback can
                    // start another request.
                    isLoading = false
                    callback?.onResponse(it)
                }, appComponent).execute()
            }
    }

    fun showCookieConsentUI(activity: AppCompatActivity, requestCode: Int, forceShow: Boolean = false) {
        val cookieConsentRepository: CookieConsentRepository =
            repositoryMap.get(SharedId.COOKIE_CONSENT) as CookieConsentRepository
        cookieConsentRepository.showCookieConsentUI(activity, requestCode, forceShow)
    }

    private fun updateUserSetting(updatePatientInput: UpdateUserInput) {
        if (isLoading) {
            return
        }

        isLoading = true
        // A new token object is created for each update, and responses are matched to it by
        // identity.
        requestToken = Any()
        val callbackToken = requestToken!!

        appExecutors
            .diskIO
            .execute {
                UpdateUserSettingsTask(updatePatientInput, object : ResponseCallback<UserSettingsData> {
                    override fun onResponse(response: RMONResponse<UserSettingsData>) {
                        // A stale response is ignored completely, leaving isLoading and the
                        // callback untouched.
                        if (callbackToken !== this@SettingsRepository.requestToken) {
                            return
                        }

                        isLoading = false

                        // The log line is written only for a successful, non-empty response to an
                        // analytics change. AnalyticsMode.identified logs "Opt in" and any other
                        // mode logs the opt-out text.
                        if (response.isSuccessful && response.content != null && updatePatientInput.analyticsMode() != null) {
                            val analyticsEnabledMessage = if (updatePatientInput.analyticsMode() === AnalyticsMode.identified) {
                                "Opt in"
                            } else {
                                "Opt out user from advanced analytics"
                            }

                            AppLog.debug("com.dorvedor.mon.analytics", analyticsEnabledMessage)
                        }

                        callback?.onResponse(response)
                    }
                }).execute()
            }
    }

    fun updateAnalyticsEnabled(analyticsEnabled: Boolean) {
        // The mode comes from the current country's configured opt-in or opt-out mode. The !!
        // throws when there is no current country. A null mode sends no analytics change and
        // produces no log line.
        val mode: AnalyticsMode? =
            if (analyticsEnabled) {
                countryLookupController.currentCountry()!!.optInAnalyticsMode
            } else {
                countryLookupController.currentCountry()!!.optOutAnalyticsMode
            }

        val updateUserInput = UpdateUserInput.builder().analyticsMode(mode).build()

        updateUserSetting(updateUserInput)
    }

    /**
     * Each update sends an input with a single field set, and it is subject to the same isLoading
     * guard.
     */
    fun updateMarketingOptIn(marketingOptInEnabled: Boolean) {
        val updatePatientInput = UpdateUserInput
            .builder()
            .marketingOptIn(marketingOptInEnabled)
            .build()

        updateUserSetting(updatePatientInput)
    }

    fun updateShareDetailsWithProvider(shareDetailsWithProvider: Boolean) {
        val updatePatientInput = UpdateUserInput
            .builder()
            .shareDetailsWithProviderOptIn(shareDetailsWithProvider)
            .build()

        updateUserSetting(updatePatientInput)
    }

    /**
     * The flag lives in app preferences and reads as false until it is first stored.
     */
    var screenshotsEnabled: Boolean
        get() {
        return appPreferencesData.getBooleanOrDefault("com.dorvedor.mon.app.preferences.screenshots_enabled", false)
    }

    set(screenshotsEnabled) {
        appPreferencesData.putBoolean("com.dorvedor.mon.app.preferences.screenshots_enabled", screenshotsEnabled)
    }
}
