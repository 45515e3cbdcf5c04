/*
 * Holds the GraphQL type names the app refers to, plus helpers that format and parse AWSDate and
 * AWSDateTime strings in UTC. Parsing is tolerant: null input or a string that does not match
 * gives null, with a debug log entry, rather than an exception.
 */
package com.dorvedor.mon.data.net.appsync.api

import com.dorvedor.mon.common.log.AppLog
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.joda.time.DateTimeZone

class AppSyncUtils {
    /**
     * Each constant carries the exact schema type name string. Its enum name differs, as SECTION
     * does with "SectionV1".
     */
    enum class Types(val typeName: String) {
        PATIENT_WRAPPER("PatientWrapper"),
        PATIENT("Patient"),

        SLEEP_RECORD_LIST("PaginatedSleepRecords"),
        SLEEP_RECORD("SleepRecord"),

        COACHING_LIST("PaginatedCoachingHistory"),
        COACHING_ITEM("CoachingHistory"),

        SLEEP_LIBRARY("SleepLibrary"),
        MASK("Mask"),
        FG_DEVICE("FgDevice"),
        NOTIFICATION("Notification"),
        ACHIEVEMENT("Achievement"),
        EXPERIMENT("Experiment"),

        DASHBOARD("Dashboard"),
        SECTION("SectionV1"),
        CARD("CardV1"),

        // Card Related Fields
        ACTION("Action"),
        MEDIA_ASSET("MediaAsset"),
        BUTTON("Button"),

    }

    companion object {
        /**
         * A new SimpleDateFormat is built on each call because the class is not thread-safe.
         * Sharing one instance across threads could corrupt results.
         */
        fun awsDateFormatter() : DateFormat {
            val awsDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            awsDateFormat.timeZone = DateTimeZone.UTC.toTimeZone()
            return awsDateFormat
        }

        fun awsDateTimeFormatter() : DateFormat {
            // Because the zone is set to UTC, the Z pattern writes the offset as +0000 when
            // formatting.
            val awsDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault())
            awsDateFormat.timeZone = DateTimeZone.UTC.toTimeZone()
            return awsDateFormat
        }

        /**
         * DateFormat.parse(String) ignores text after the part that matched. A full date-time
         * string therefore still yields its date at midnight UTC instead of null.
         */
        fun parseAwsDate(awsDate : String?) : Date? {
            var date: Date? = null
            if (awsDate != null) {
                try {
                    date = awsDateFormatter().parse(awsDate)
                } catch (e : Exception) {
                    AppLog.debug("com.dorvedor.mon.appsync", "Error parsing AWSDate - expected yyyy-MM-dd format but was $awsDate::$e")
                }
            }
            return date
        }

        fun parseAwsDatetime(awsDatetime : String?) : Date? {
            var date: Date? = null
            if (awsDatetime != null) {
                try {
                    date = awsDateTimeFormatter().parse(awsDatetime)
                } catch (e : Exception) {
                    AppLog.debug("com.dorvedor.mon.appsync", "Error parsing AWSDate - expected yyyy-MM-dd'T'HH:mm:ss.SSSZ format but was $awsDatetime::$e")
                }
            }
            return date
        }

        /**
         * The date is written in UTC, so on a device in a different zone the day can differ from
         * the local calendar day.
         */
        fun formatAwsDate(date : Date) : String {
            return awsDateFormatter().format(date)
        }
    }
}
