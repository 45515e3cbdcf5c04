/*
 * Base analytics tracker: subclasses supply sendEvent and the settings hooks, and every logging
 * helper here ends in one sendEvent call with an event name and a Bundle. Typed events are sent as
 * their toString text, and parameter maps become string entries in the Bundle. logScreen first
 * rewrites a page name into a screen event name with toScreenName.
 */
package com.dorvedor.mon.common.model.controller

import android.os.Bundle

abstract class AnalyticsTracker {

    abstract fun isTrackingEnabled(): Boolean?
    abstract fun setTrackingEnabled(enabled: Boolean?)
    abstract fun logException(throwable: Throwable)
    abstract fun setUserProperty(key: String, value: String)

    abstract fun sendEvent(event: String, argument: Bundle)

    /**
     * Parameter name and value are also sent as their toString text.
     */
    fun logEventWithParam(eventName: AnalyticsEvent2, paramName: AnalyticsEvent2, paramValue: AnalyticsEvent2) {
        logEventWithStringParam(eventName, paramName.toString(), paramValue.toString())
    }

    fun logEventWithStringParam(
        eventName: AnalyticsEvent2, paramName: String, paramValue: String
    ) {
        logEventWithMap(eventName, mapOf(Pair(paramName, paramValue)))
    }

    /**
     * A null eventName is sent as the text "null", because Kotlin's nullable toString returns
     * that.
     */
    fun logEventWithMap(eventName: AnalyticsEvent2?, params: Map<String, String>?) {
        logEventWithStringMap(eventName.toString(), params)
    }

    open fun logEvent(event: AnalyticsEvent2) {
        sendEvent(event.toString(), Bundle())
    }

    open fun logStringEvent(event: String) {
        sendEvent(event, Bundle())
    }

    /**
     * A null map sends the event with an empty Bundle.
     */
    fun logEventWithStringMap(eventName: String, params: Map<String, String>?) {
        val bundle = Bundle()
        if (params != null) {
            for ((key, value) in params) {
                bundle.putString(key, value)
            }
        }
        sendEvent(eventName, bundle)
    }

    abstract fun setPermissions(analytics: Boolean, dataUpload: Boolean)
    abstract fun setUserIdentifier(user: String?)
    abstract fun setCustomDimension(key: String, value: String)

    // Turns a web page name into a screen event name, e.g. "page2.html" -> "screen_page_2"
    fun toScreenName(webViewName: String): String {
        // The first regex drops "html" together with any surrounding non-word characters, such as
        // the dot. The second regex puts an underscore before each run of digits.
        val screenName = webViewName.replace("\\W*html\\W*".toRegex(), "")
            .replace("(\\d+)".toRegex(), "_$1")
        // If the name already starts with an underscore, only "screen" is prefixed: "12.html"
        // becomes "12", then "_12", giving "screen_12". An empty input gives "screen_".
        return if (screenName.isNotEmpty() && "_" == screenName.substring(0, 1)) {
            "screen$screenName"
        } else {
            "screen_$screenName"
        }
    }

    fun logScreen(event: String) {
        sendEvent(toScreenName(event), Bundle())
    }
}
