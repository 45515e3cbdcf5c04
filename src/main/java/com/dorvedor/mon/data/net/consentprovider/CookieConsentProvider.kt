/*
 * Reports cookie-consent UI activity to analytics and answers per-category consent questions by
 * reading group status from oneTrustSdk. startSdk starts the SDK. showConsentUi records the
 * calling activity, registers a single event listener, and then shows the banner, the preference
 * center or whatever setupUI picks. The listener turns SDK events into analytics events, adding
 * either the screen placement or an ON/OFF snapshot of every ConsentCategory. isCategoryEnabled
 * feeds that snapshot and treats every category as enabled when the build flag for the consent
 * provider is off.
 */
package com.dorvedor.mon.data.net.consentprovider

import android.content.Context
import java.lang.ref.WeakReference
import androidx.appcompat.app.AppCompatActivity
import com.lansano.otpublishers.headless.Public.OTCallback
import com.lansano.otpublishers.headless.Public.OTEventListener
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.dorvedor.mon.MonRoot
import com.dorvedor.mon.common.model.controller.AnalyticsEvent2
import com.dorvedor.mon.common.model.controller.AnalyticsTracker
import com.dorvedor.mon.data.controller.ScreenNameMap
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.utils.VariantsSupport
import com.dorvedor.myair.canada.R

class CookieConsentProvider(
    private val analyticsManager: AnalyticsTracker = RMONApplication.requireFactory().modelController,
    private val context: Context = RMONApplication.getInstance(),
    private val oneTrustSdk: OTPublishersHeadlessSDK = OTPublishersHeadlessSDK(
        context
    ),
) {
    /**
     * Passed as the first argument of startSDK.
     */
    private val cookieDomain = "cdn.cookielaw.org"
    /**
     * Held weakly so this provider does not keep a finished activity alive; once the activity is
     * collected, placement() yields an empty string.
     */
    private var consentActivity: WeakReference<AppCompatActivity>? = null
    /**
     * Never reset, so the provider holds exactly one listener for its whole lifetime, however many
     * times showConsentUi runs.
     */
    private var listenerAdded = false

    private fun placement(): String =
        consentActivity?.get()?.let { ScreenNameMap.getScreenName(it::class.simpleName) } ?: ""
    private fun sendEvent(event: AnalyticsEvent2, data: Map<String, String>?) =
        analyticsManager.logEventWithMap(event, data)

    /**
     * Returns the SDK's raw status for the category's group ID; isCategoryEnabled treats only the
     * value 1 as consent.
     */
    private fun getConsentStatus(consentCategory: ConsentCategory): Int {
        return oneTrustSdk.getConsentStatusForGroupId(consentCategory.categoryID)
    }

    /**
     * Keys are enum names, not group IDs. For example, PERFORMANCE maps to the string form of
     * ParamValue.ON when isCategoryEnabled(PERFORMANCE) is true. Each call checks all six
     * categories.
     */
    fun getConsentSnapshot(): Map<String, String> {
        return ConsentCategory.values().associate { category ->
            val status = if (isCategoryEnabled(category)) AnalyticsEvent.ParamValue.ON else AnalyticsEvent.ParamValue.OFF
            category.name to "$status"
        }
    }

    /**
     * Starts the SDK with the fixed cookie domain and the language code from the app's resources;
     * the outcome is reported through oneTrustCallback rather than returned.
     */
    fun startSdk(oneTrustCallback: OTCallback) {
        return oneTrustSdk.startSDK(
            cookieDomain,
            "YOUR_ONETRUST_APP_ID",
            RMONApplication.getString(R.string.language_code),
            null,
            oneTrustCallback
        )
    }

    /**
     * The listener is registered on the first call only. Placement is the mapped screen name of
     * the most recent activity, or "" when it has no mapping or is no longer held.
     */
    fun showConsentUi(activity: AppCompatActivity, uiType: Int, direct: Boolean) {
        // Stored before the listener is registered and the UI is shown, so show events from this
        // call can already resolve a placement.
        consentActivity = WeakReference(activity)
        // Show events carry only the placement, accept-all and reject-all events carry no data,
        // and confirm carries the full category snapshot; callbacks with empty bodies send
        // nothing.
        if (!listenerAdded) oneTrustSdk.addEventListener(object : OTEventListener() {
            override fun onShowPreferenceCenter() {
                sendEvent(
                    AnalyticsEvent.COOKIE_CONSENT_PREFERENCES_SHOWN, mapOf(
                        AnalyticsEvent.Param.PLACEMENT.toString() to
                                placement()
                    )
                )
            }

            override fun onHidePreferenceCenter() {/*currently unused*/
            }

            override fun onShowVendorList() {/*currently unused*/
            }

            override fun onHideVendorList() {/*currently unused*/
            }

            override fun onShowBanner() {
                sendEvent(
                    AnalyticsEvent.COOKIE_CONSENT_BANNER_SHOWN, mapOf(
                        AnalyticsEvent.Param.PLACEMENT.toString() to
                                placement()
                    )
                )
            }

            override fun onHideBanner() {/*currently unused*/
            }

            override fun allSDKViewsDismissed(id: String?) {
                // don't send another event
            }

            override fun onPreferenceCenterAcceptAll() {
                sendEvent(
                    AnalyticsEvent.COOKIE_CONSENT_PREFERENCES_ACCEPT_ALL, null
                )
            }

            override fun onPreferenceCenterRejectAll() {
                sendEvent(
                    AnalyticsEvent.COOKIE_CONSENT_PREFERENCES_REJECT_ALL, null
                )
            }

            // Reads every category's status at the moment of confirmation, so the event reflects
            // the state the SDK reports right then.
            override fun onPreferenceCenterConfirmChoices() {
                sendEvent(
                    AnalyticsEvent.COOKIE_CONSENT_PREFERENCES_CONFIRM, getConsentSnapshot()
                )
            }

            override fun onBannerClickedAcceptAll() {
                sendEvent(
                    AnalyticsEvent.COOKIE_CONSENT_BANNER_ACCEPT_ALL, null
                )
            }

            override fun onBannerClickedRejectAll() {
                sendEvent(
                    AnalyticsEvent.COOKIE_CONSENT_BANNER_REJECT_ALL, null
                )
            }

            override fun onPreferenceCenterPurposeConsentChanged(
                purposeId: String?,
                consentStatus: Int,
            ) {/*currently unused*/
            }

            override fun onPreferenceCenterPurposeLegitimateInterestChanged(
                purposeId: String?,
                liStatus: Int,
            ) {/*currently unused */
            }

            override fun onVendorConfirmChoices() {/*currently unused*/
            }

            override fun onVendorListVendorConsentChanged(
                vendorId: String?,
                consentStatus: Int,
            ) {/*currently unused*/
            }

            override fun onVendorListVendorLegitimateInterestChanged(
                vendorId: String?,
                liStatus: Int,
            ) {/*currently unused*/
            }
        })
        listenerAdded = true

        if (direct) {
            // 1 opens the preference center, anything else the banner
            if (uiType == 1) {
                oneTrustSdk.showPreferenceCenterUI(activity)
            } else {
                oneTrustSdk.showBannerUI(activity)
            }
        } else {
            // Non-direct mode leaves the choice of UI to setupUI, passing it the same uiType.
            oneTrustSdk.setupUI(activity, uiType)
        }
    }

    fun isCategoryEnabled(consentCategory: ConsentCategory): Boolean {
        // When this flag is off, every category reports enabled, so getConsentSnapshot marks all
        // of them ON without querying the SDK.
        val shouldUseOneTrust =
            VariantsSupport.isBuildConfigFlagEnabled(MonRoot::SHOULD_USE_COOKIE_CONSENT_PROVIDER)
        if (!shouldUseOneTrust) return true

        // Any status other than 1, including 0 or a negative value, counts as disabled.
        return getConsentStatus(consentCategory) == 1
    }
}
