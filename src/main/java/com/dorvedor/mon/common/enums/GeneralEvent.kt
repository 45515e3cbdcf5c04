package com.dorvedor.mon.common.enums

import com.dorvedor.mon.common.model.controller.AnalyticsEvent2
import java.util.Locale

/**
 * General analytics events, with their parameter names in [Param].
 */
enum class GeneralEvent : AnalyticsEvent2 {
    APP_DEPRECATED,
    APP_ERROR,
    APP_GUID,
    APP_PERFORMANCE_METRICS;

    /**
     * Param does not override toString, so parameter names stay upper case.
     */
    enum class Param : AnalyticsEvent2 {
        REASON,
        ERROR,
        NUMBER,
        RAM_USAGE;
    }

    /** Event names are reported in lower case. */
    override fun toString(): String {
        // Lowercasing uses the device locale, e.g. APP_ERROR gives app_error.
        return super.toString().lowercase(Locale.getDefault())
    }
}
