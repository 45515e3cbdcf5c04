/*
 * Extensions that check an AppSync fetcher against three fetcher kinds and convert between Date,
 * Joda DateTime and date strings.
 */
package com.dorvedor.mon.data.extensions

import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.apollographql.apollo.fetcher.ResponseFetcher
import com.dorvedor.mon.common.text.DateTimeHelper
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import org.joda.time.DateTime
import org.joda.time.LocalDateTime
import java.util.Date

val ResponseFetcher.isNetworkFetch : Boolean
    get() = this == AppSyncResponseFetchers.NETWORK_ONLY || this == AppSyncResponseFetchers.CACHE_AND_NETWORK || this == AppSyncResponseFetchers.CACHE_ONLY

fun DateTime.toDateString(): String {
    // Joda's toString is ISO 8601, so cutting at the T keeps only the yyyy-MM-dd part.
    return this.toString().substringBefore("T")
}

fun Date.toDateTime(): DateTime {
    return DateTime(this)
}

fun String.parseDateTime(): DateTime? {
    return try {
        // Pins the parsed local value to noon before applying the app's zone. On a parse failure
        // the error is reported and null is returned.
        LocalDateTime(this)
                .withTime(12,0,0,0)
                .toDateTime(DateTimeHelper.getDateTimeZone())
    } catch (e: Exception) {
        RMONApplication.reportError(e)
        null
    }
}
