/*
 * Turns enum values into display strings from the given context's resources, and parses some of
 * them back. Sleep test locations map both ways. Home, lab and both each have a selectable label,
 * while notKnown and unknown share a prompt label. Parsing matches those same strings without
 * regard to case. Each network error code maps to a fixed message, and other enums get no string.
 */
package com.dorvedor.mon.utils

import android.content.Context
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.net.util.RMONNetworkErrorResponse
import com.dorvedor.myair.canada.R
import type.SleepTestType

object LocalizedStrings {

    @JvmStatic
    fun <E : Enum<E>> getEnumDisplayString(context: Context, enumObject: E?): String? {
        // Only RMONNetworkErrorResponse has a mapping. Any other enum is logged and yields null,
        // and a null argument fails at the !! below.
        when (enumObject) {
            is RMONNetworkErrorResponse -> return getNetworkErrorMessage(context, enumObject)
        }

        FileUtils.logMessage(false, AppFileLog.LogType.UserAction, "Must override display method for " + enumObject!!.javaClass.simpleName + "!")
        return null
    }

    @JvmStatic
    fun getSleepTestLocationLabel(context: Context, value: SleepTestType?): String {
        when (value) {
            type.SleepTestType.home -> return getResourceString(context, R.string.my_health_sleep_test_location_home)
            type.SleepTestType.lab -> return getResourceString(context, R.string.my_health_sleep_test_location_sleep_lab)
            type.SleepTestType.both -> return getResourceString(context, R.string.my_health_sleep_test_location_both)
            type.SleepTestType.notKnown, type.SleepTestType.unknown -> return getResourceString(context, R.string.my_health_sleep_test_location_select)
            else -> {}
        }
        // Reached for null or for any constant not listed above.
        throw RuntimeException("Unknown SleepTestType!")
    }

    fun getSleepTestLocationLabels(context: Context): Array<String> {
        // The prompt label is left out, and the order home, lab, both matches the checks in
        // parseSleepTestType.
        return arrayOf(getSleepTestLocationLabel(context, SleepTestType.home), getSleepTestLocationLabel(context, SleepTestType.lab), getSleepTestLocationLabel(context, SleepTestType.both))
    }

    fun parseSleepTestType(context: Context, localized: String): SleepTestType {
        if (localized.equals(getResourceString(context, R.string.my_health_sleep_test_location_home), ignoreCase = true)) {
            return SleepTestType.home
        } else if (localized.equals(getResourceString(context, R.string.my_health_sleep_test_location_sleep_lab), ignoreCase = true)) {
            return SleepTestType.lab
        } else if (localized.equals(getResourceString(context, R.string.my_health_sleep_test_location_both), ignoreCase = true)) {
            return SleepTestType.both
        }

        // Any other text, including the prompt label, parses as notKnown.
        return SleepTestType.notKnown
    }

    fun getNetworkErrorMessage(context: Context, value: RMONNetworkErrorResponse): String {
        // Because this when is an expression, it must cover every constant. Adding a constant to
        // the enum fails to compile until that constant is given a message.
        return when (value) {
            RMONNetworkErrorResponse.NO_ERROR -> getResourceString(context, R.string.empty_string)
            RMONNetworkErrorResponse.NO_INTERNET_CONNECTION -> getResourceString(context, R.string.network_not_reachable_patient_portal_server_error)
            RMONNetworkErrorResponse.TIMEOUT -> getResourceString(context, R.string.general_patient_portal_server_error)
            RMONNetworkErrorResponse.DB_ERROR -> getResourceString(context, R.string.error_general)
        }
    }

    fun getResourceString(context: Context, stringId: Int): String {
        return context.resources.getString(stringId)
    }
}
