/*
 * Models a therapy summary payload as nested Gson-mapped data classes: the outer object holds
 * sleep records, device entries and a first name, and each class converts to and from JSON through
 * a Gson instance from GsonFactory. Two helpers turn string timestamps into time objects: each
 * record's start date becomes a midday Joda DateTime, and the first device's report time becomes a
 * Date.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.text.DateTimeHelper
import com.dorvedor.mon.common.tools.GsonFactory
import com.dorvedor.mon.data.net.appsync.api.AppSyncUtils
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import org.joda.time.DateTime
import org.joda.time.LocalDateTime
import java.util.Date

data class TherapySummary(
    @SerializedName(value = "sleepRecords") val sleepRecords: List<SleepRecord>? = null,
    @SerializedName(value = "fgDevices") val fgDevices: List<FgDevice>? = null,
    @SerializedName(value = "firstName") val firstName: String? = null
) : JsonSerializable {

    /**
     * One night's record. Every field is nullable, so keys missing from the JSON come through as
     * null instead of failing the parse.
     */
    data class SleepRecord(
        @SerializedName(value = "startDate") val startDate: String? = null,
        @SerializedName(value = "totalUsage") val totalUsage: Int? = null,
        @SerializedName(value = "leakPercentile") val leakPercentile: Double? = null,
        @SerializedName(value = "ahi") val ahi: Double? = null,
        @SerializedName(value = "maskPairCount") val maskPairCount: Int? = null,
        @SerializedName(value = "sleepScore") val sleepScore: Int? = null,
        @SerializedName(value = "usageScore") val usageScore: Int? = null,
        @SerializedName(value = "ahiScore") val ahiScore: Int? = null,
        @SerializedName(value = "maskScore") val maskScore: Int? = null,
        @SerializedName(value = "leakScore") val leakScore: Int? = null
    ) : JsonSerializable {

        companion object {
            @JvmStatic
            fun fromJson(json: String): SleepRecord {
                // A new Gson is created on every call, so parsing uses whatever configuration
                // GsonFactory applies and shares no state between calls.
                return GsonFactory.createGson().fromJson<SleepRecord>(
                    json,
                    SleepRecord::class.java
                )
            }
        }

        override fun toJson(): String {
            return GsonFactory.createGson().toJson(this)
        }

        // start date at midday in the device time zone, falling back to the default zone
        fun getLocalStartDate(): DateTime {
            // Parses startDate as a local date-time, sets the clock to 12:00:00.000 and attaches
            // the device time zone. If any step throws, the error is reported and the same
            // conversion is retried in the JVM default zone, which can throw again if startDate
            // itself cannot be parsed.
            return try {
                LocalDateTime(startDate)
                    .withTime(12, 0, 0, 0)
                    .toDateTime(DateTimeHelper.getCurrent().getDeviceDateTimeZone())
            } catch (e: Exception) {
                RMONApplication.reportError(e)
                LocalDateTime(startDate)
                    .withTime(12, 0, 0, 0)
                    .toDateTime()
            }
        }
    }

    data class FgDevice(
        @SerializedName(value = "lastSleepDataReportTime") val lastSleepDataReportTime: String? = null
    ) : JsonSerializable {
        companion object {
            @JvmStatic
            fun fromJson(json: String): FgDevice {
                return GsonFactory.createGson().fromJson<FgDevice>(
                    json,
                    FgDevice::class.java
                )
            }
        }

        override fun toJson(): String {
            return GsonFactory.createGson().toJson(this)
        }
    }

    companion object {
        @JvmStatic
        fun fromJson(json: String): TherapySummary {
            return GsonFactory.createGson().fromJson<TherapySummary>(
                json,
                TherapySummary::class.java
            )
        }
    }

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }

    /**
     * Only the first device entry is read. A null list, an empty list or a missing time on that
     * entry all give null; otherwise the string is passed to AppSyncUtils.parseAwsDatetime.
     */
    fun lastSleepDataReportTime(): Date? = if (fgDevices?.getOrNull(0)?.lastSleepDataReportTime != null)
        AppSyncUtils.parseAwsDatetime(fgDevices!![0].lastSleepDataReportTime)
    else null
}
