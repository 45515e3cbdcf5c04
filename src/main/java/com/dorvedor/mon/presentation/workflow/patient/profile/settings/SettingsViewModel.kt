/*
 * Drives the patient settings screen. Click handlers post one-shot Event values that the screen
 * observes to open the matching activity or to act itself. Toggles either write straight to the
 * repository or start a repository update and mark progressViewState as loading. Once the
 * repository is ready, the view model registers as its callback. onResponse then keeps successful
 * content in userSettingsData and clears the loading state, and onCleared drops that registration.
 * Consent provider data comes through its own callback and is reported as true or false on
 * consentProviderDataState.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.settings

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import com.apollographql.apollo.fetcher.ResponseFetcher
import com.lansano.otpublishers.headless.Public.OTCallback
import com.lansano.otpublishers.headless.Public.Response.OTResponse
import com.dorvedor.mon.common.model.livedata.DefaultLiveData
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.model.livedata.SingleLiveEvent
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.AnalyticsSharedRepository
import com.dorvedor.mon.data.repository.shared.SessionRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import com.dorvedor.mon.presentation.workflow.patient.jsonadapter.JsonAdapterActivity
import com.dorvedor.mon.presentation.workflow.patient.profile.aboutapp.AboutAppActivity
import com.dorvedor.mon.presentation.workflow.patient.profile.appuserguide.AppUserGuideActivity
import com.dorvedor.mon.presentation.workflow.patient.profile.closeaccount.CloseAccountActivity
import com.dorvedor.mon.presentation.workflow.patient.profile.downloaddata.DownloadDataActivity
import com.dorvedor.mon.presentation.workflow.patient.profile.notifications.MyNotificationsActivity
import com.dorvedor.mon.presentation.workflow.patient.profile.report.model.UserDataReportFile
import type.AnalyticsMode

class SettingsViewModel @JvmOverloads constructor(appComponent: AppServices = RMONApplication.requireFactory()) : BaseViewModel<SettingsRepository>(SettingsRepository::class.java, appComponent, BaseViewModel.defaultLoggedIn()), ResponseCallback<UserSettingsData> {
    /**
     * Replaced in onCleared, so observers attached to the old instance stop receiving events.
     */
    var event: SingleLiveEvent<Event> = SingleLiveEvent()
    var userSettingsData: UserSettingsData = UserSettingsData()

    val isFingerprintSupported: Boolean
        get() = repository.isFingerprintSupported
    val isFingerprintEnabled: Boolean
        get() = repository.fingerprintEnabled
    val isScreenshotsEnabled: Boolean
        get() = repository.screenshotsEnabled

    /**
     * Read from the logged-out shared repository, whatever user is active, and may be null.
     */
    val isAllowAnalyticsOptIn: Boolean?
        get() = (repositoryMap.get(SharedId.LOGGED_OUT) as SessionRepository).getAnalyticsEnabled()

    /**
     * The initial loading flag is copied from the repository once, at construction.
     */
    var progressViewState: DefaultMutableLiveData<ProgressViewState<UserSettingsData>> = DefaultMutableLiveData(ProgressViewState(repository.isLoading, null))
    /**
     * Starts as not loading, with a successful response that wraps an empty file.
     */
    val fileLiveData = DefaultLiveData<ProgressViewState<UserDataReportFile>>(ProgressViewState(false, RMONResponse.successResponse<UserDataReportFile>(UserDataReportFile(null))))

    /**
     * Set to true or false by fetchConsentProviderData, depending on whether the provider data
     * loaded.
     */
    val consentProviderDataState = MutableLiveData<Boolean>()

    /**
     * A null activity marks events that open no screen, so the observer must handle
     * MANAGE_COOKIES, BIOMETRIC and SCREENSHOTS itself.
     */
    enum class Event private constructor(var activity: Class<*>?) {
        NOTIFICATIONS(MyNotificationsActivity::class.java),
        MANAGE_COOKIES(null),
        ABOUT_APP(AboutAppActivity::class.java),
        SUPPORT(JsonAdapterActivity::class.java),
        APP_USER_GUIDE(AppUserGuideActivity::class.java),
        DOWNLOAD_MY_DATA(DownloadDataActivity::class.java),
        CLOSE_ACCOUNT(CloseAccountActivity::class.java),
        BIOMETRIC(null),
        SCREENSHOTS(null)
    }

    /**
     * Caps the failure message logged to analytics, so a 250-character message is cut to its first
     * 100 characters.
     */
    private val DEFAULT_ERROR_DESCRIPTION_MAX_CHAR = 100

    /**
     * open screen related to clicked item
     */
    private fun onEvent(event: Event) {
        // postValue lets handlers run off the main thread; the value is delivered on the main
        // thread.
        this.event.postValue(event)
    }

    override fun onRepositoryReady(repository: SettingsRepository) {
        // Without this registration, query and update results never reach onResponse.
        repository.callback = this
    }

    override fun onCleared() {
        super.onCleared()
        event = SingleLiveEvent() // force remove observers

        // The callback is cleared only if it still points here, so a newer registration is left in
        // place.
        if (repository.callback == this) {
            repository.callback = null
        }
    }

    fun queryUserSettings(responseFetcherType: ResponseFetcher) {
        // Loading stays true until the repository answers through onResponse.
        progressViewState.postValue(ProgressViewState(true, null))
        repository.queryUserSettings(responseFetcherType)
    }

    /**
     * open About App screen
     */
    fun onClickAboutApp() {
        onEvent(Event.ABOUT_APP)
    }

    /**
     * open Support screen
     */
    fun onClickSupport() {
        onEvent(Event.SUPPORT)
    }

    /**
     * open App User Guide screen
     */
    fun onClickAppUserGuide() {
        onEvent(Event.APP_USER_GUIDE)
    }

    /**
     * open Download My Data screen
     */
    fun onClickDownloadMyData() {
        onEvent(Event.DOWNLOAD_MY_DATA)
    }

    /**
     * open Close Account screen
     */
    fun onClickCloseAccount() {
        onEvent(Event.CLOSE_ACCOUNT)
    }

    /**
     * open Notifications screen
     */
    fun onClickNotification() {
        onEvent(Event.NOTIFICATIONS)
    }

    fun onUpdateFingerprint(value: Boolean) {
        // On a device without fingerprint support, passing true stores false and posts no
        // BIOMETRIC event.
        val enabled = value && isFingerprintSupported
        repository.fingerprintEnabled = enabled

        //Log analytics
        logBiometricAnalytics(value)

        if (enabled) {
            onEvent(Event.BIOMETRIC)
        }
    }

    /**
     * onUpdateFingerprint passes the requested value, so an unsupported device still logs ON even
     * though false was stored.
     */
    fun logBiometricAnalytics(value: Boolean) {
        repository.logEvent(AnalyticsEvent.BIOMETRICS_ENABLED,
                AnalyticsEvent.Param.ON_OFF,
                if (value) AnalyticsEvent.ParamValue.ON.toString() else AnalyticsEvent.ParamValue.OFF.toString())
    }

    fun onUpdateScreenshots(value: Boolean) {
        repository.screenshotsEnabled = value
        // Posted on every change, whether screenshots were turned on or off.
        onEvent(Event.SCREENSHOTS)
    }

    fun onUpdateAnalytics(value: Boolean) {
        // The result arrives through onResponse, which clears the loading state; the same holds
        // for the two updates below.
        progressViewState.postValue(ProgressViewState(true, null))
        repository.updateAnalyticsEnabled(value)
    }

    fun onUpdateMarketingOptIn(value: Boolean) {
        progressViewState.postValue(ProgressViewState(true, null))
        repository.updateMarketingOptIn(value)
    }

    fun onUpdateShareWithProvider(enabled: Boolean) {
        progressViewState.postValue(ProgressViewState(true, null))
        repository.updateShareDetailsWithProvider(enabled)
    }

    override fun onResponse(response: RMONResponse<UserSettingsData>) {
        // A failed or empty response keeps the previous settings, but it is still passed to the
        // view for error handling.
        if (response.isSuccessful && response.content != null) {
            userSettingsData = response.content!!
        }
        progressViewState.postValue(ProgressViewState<UserSettingsData>(false, response))
    }

    /**
     * Consent is granted for any mode other than untracked, including a null mode.
     */
    fun onAnalyticsCookieConsentChanged() {
        (repositoryMap.get(SharedId.ANALYTICS) as AnalyticsSharedRepository).updateAnalyticsConsent(
                userSettingsData.analyticsMode != AnalyticsMode.untracked,
                true
        )
    }

    /**
     * open cookie management
     */
    fun onClickManageCookies() {
        onEvent(Event.MANAGE_COOKIES)
    }

    /**
     * forceShow defaults to false; the call goes straight to the repository.
     */
    fun showCookieConsentUI(activity: AppCompatActivity, requestCode: Int, forceShow: Boolean = false) {
        repository.showCookieConsentUI(activity, requestCode, forceShow)
    }

    fun fetchConsentProviderData() {
        progressViewState.postValue(ProgressViewState(true, null))
        repository.getOtSdkData(object : OTCallback {
            override fun onSuccess(otResponse: OTResponse) {
                // Loading is cleared before the result is posted, in both success and failure.
                progressViewState.postValue(ProgressViewState(false, null))
                consentProviderDataState.postValue(true)
            }

            override fun onFailure(otErrorResponse: OTResponse) {
                progressViewState.postValue(ProgressViewState(false, null))
                consentProviderDataState.postValue(false)
                // Only the first DEFAULT_ERROR_DESCRIPTION_MAX_CHAR characters of the provider
                // message are sent.
                logEvent(
                        AnalyticsEvent.COOKIE_CONSENT_DATA_FETCH_FAILED,
                        mapOf(
                                AnalyticsEvent.Param.ERROR_REASON.toString() to otErrorResponse.responseMessage.take(DEFAULT_ERROR_DESCRIPTION_MAX_CHAR)
                        )
                )
            }
        })
    }
}
