/*
 * Defines analytics event names that print in lower case under the default locale, plus a nested
 * enum of parameter values; params pairs two events into a one-entry map, e.g.
 * params(CONNECTION_STATUS, ParamValue.APP_STATE) gives connection_status to app_state.
 */
package com.dorvedor.bluetooth.model

import com.dorvedor.mon.common.model.controller.AnalyticsEvent2
import java.util.Locale

enum class AccessoryEvent : AnalyticsEvent2 {
    RPC_MISMATCH,
    CONNECTION_STATUS,
    DATA_VALIDATION_INVALID_JSON_COMMAND
    ;

    override fun toString(): String {
        return super.toString().lowercase(Locale.getDefault())
    }

    companion object {
        @JvmStatic
        fun params(key: AnalyticsEvent2, value: AnalyticsEvent2): Map<String, String> {
            return mapOf(key.toString() to value.toString())
        }
    }

    enum class ParamValue : AnalyticsEvent2
    {
        FG_STATE,
        APP_STATE
        ;

        override fun toString(): String {
            return super.toString().lowercase(Locale.getDefault())

        }
    }
}
