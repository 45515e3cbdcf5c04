/*
 * Lists network-call outcomes, each with an integer code, and turns each into a display string
 * through the app's localized-strings lookup.
 */
package com.dorvedor.mon.data.net.util

import android.content.Context
import com.dorvedor.mon.utils.LocalizedStrings

enum class RMONNetworkErrorResponse(val code: Int) {
    TIMEOUT(-1),
    NO_ERROR(0),
    DB_ERROR(1),
    NO_INTERNET_CONNECTION(2);

    fun getLocalizedString (appContext: Context): String? = LocalizedStrings.getEnumDisplayString(appContext, this)
}
