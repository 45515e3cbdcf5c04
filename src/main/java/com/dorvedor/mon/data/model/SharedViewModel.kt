/*
 * Provides locale-specific long date formats, one in the format's default zone and one fixed to
 * UTC, and declares the Event enum of named app events.
 */
package com.dorvedor.mon.data.model

import java.text.DateFormat
import java.util.Locale

import org.joda.time.DateTimeZone

object SharedViewModel {
    /**
     * Lets Java callers use this as a static method. getUtcDateFormat has no such annotation.
     */
    @JvmStatic
    fun getLongDateFormat(locale: Locale): DateFormat {
        return DateFormat.getDateInstance(DateFormat.LONG, locale)
    }

    fun getUtcDateFormat(locale: Locale): DateFormat {
        val dateFormat = getLongDateFormat(locale)
        // The zone is set on the returned instance only, so the result renders dates in UTC
        // whatever the device zone.
        dateFormat.timeZone = DateTimeZone.UTC.toTimeZone()
        return dateFormat
    }

    enum class Event {
        SYSTEM_NOTIFICATIONS_DISABLED_COACHING,
        SYSTEM_NOTIFICATIONS_DISABLED_CLEANING,
        PUSH_NOTIFICATIONS_ENABLED,
        PUSH_NOTIFICATION_RECEIVED,
        VALID_FIELDS,
        INVALID_FIELD,
        SELECT_TIME_ZONE,
        CHANGE_PASSWORD,
        CHANGE_EMAIL,
        SURVEY_DISMISSED,
        SURVEY_COMPLETE
    }
}
