/*
 * Starts the consent SDK's data fetch and hands the step of showing the consent UI to whichever
 * screen observes consentEvents. startConsentFetch checks a build flag and a stored skip
 * preference, logs the start, then starts the SDK on the disk executor with a
 * CookieConsentCallback. On success that callback posts a CallbackSharedEvent whose block shows
 * the UI with uiType 0 on the activity the observer passes in; on failure it only logs.
 * getOtSdkData starts the SDK with a caller's callback and skips the flag check, the skip
 * preference and all analytics.
 */
package com.dorvedor.mon.data.repository.shared

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lansano.otpublishers.headless.Public.OTCallback
import com.lansano.otpublishers.headless.Public.Response.OTResponse
import com.dorvedor.mon.BuildConfig
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.net.consentprovider.ConsentCategory
import com.dorvedor.mon.data.net.consentprovider.CookieConsentProvider
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.base.SharedRepository
import com.dorvedor.mon.data.repository.shared.events.CallbackSharedEvent
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.LiveDataProvider
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.utils.VariantsSupport

class CookieConsentRepository(
    appComponent: AppServices = RMONApplication.requireFactory(),
    private val consentProvider: CookieConsentProvider = CookieConsentProvider()
) : SharedRepository(appComponent), LiveDataProvider<CallbackSharedEvent> {

    val sharedId = SharedId.COOKIE_CONSENT

    override fun getLiveData(): LiveData<CallbackSharedEvent> = consentEvents

    /**
     * Written from the SDK callback with postValue, so it may be fed from a background thread; it
     * holds the latest event until resetAdditionalFields posts null.
     */
    val consentEvents = MutableLiveData<CallbackSharedEvent>()

    fun startConsentFetch() {

        // Either guard returns silently, so no analytics event is logged and the SDK is never
        // started.
        if (!VariantsSupport.isBuildConfigFlagEnabled(BuildConfig::SHOULD_USE_COOKIE_CONSENT_PROVIDER)) return
        if (appPreferencesData.isCookiesConsentSkipped) return

        analyticsManager.logEvent(AnalyticsEvent.COOKIE_CONSENT_STARTING_DATA_FETCH)
        // The SDK start runs off the calling thread, and the callback below only uses postValue to
        // publish.
        appExecutors.diskIO.execute {
            consentProvider.startSdk(CookieConsentCallback(repository = this))
        }
    }

    fun getOtSdkData(otCallback: OTCallback) {
        consentProvider.startSdk(otCallback)
    }

    private class CookieConsentCallback(private val repository: CookieConsentRepository) :
        OTCallback {
        override fun onSuccess(otResponse: OTResponse) {
            repository.analyticsManager.logEvent(AnalyticsEvent.COOKIE_CONSENT_DATA_FETCH_SUCCESSFUL)
            // The event carries a block rather than an activity, so the observer supplies whatever
            // activity is current when it handles the event.
            repository.consentEvents.postValue(
                CallbackSharedEvent { activity -> repository.showCookieConsentUI(activity, 0) }
            )
        }

        override fun onFailure(otErrorResponse: OTResponse) {
            val map =
                mapOf(
                    AnalyticsEvent.Param.ERROR_REASON.toString() to otErrorResponse.responseMessage.take(100)
                )
            repository.analyticsManager.logEventWithMap(AnalyticsEvent.COOKIE_CONSENT_DATA_FETCH_FAILED, map)
        }
    }

    fun showCookieConsentUI(activity: AppCompatActivity, uiType: Int, forceShow: Boolean = false) {
        consentProvider.showConsentUi(activity, uiType, forceShow)
    }

    fun isCategoryConsented(category: ConsentCategory): Boolean {
        return consentProvider.isCategoryEnabled(category)
    }

    override fun resetAdditionalFields() {
        consentEvents.postValue(null)
    }
}
