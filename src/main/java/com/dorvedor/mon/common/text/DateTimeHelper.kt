/*
 * Keeps one app-wide UTC offset in minutes and a fixed-offset Joda zone built from it. From that
 * zone it derives day intervals, month-end times, offset strings and age limits. The offset starts
 * unset and is filled from the device zone's current offset on first read. setOffset replaces both
 * the offset and the cached zone. Otherwise getDateTimeZone builds the zone once and keeps it.
 */
package com.dorvedor.mon.common.text

import com.dorvedor.mon.common.log.AppLog

import java.text.DateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.abs

import org.joda.time.DateTime
import org.joda.time.DateTimeConstants
import org.joda.time.DateTimeZone
import org.joda.time.Interval
import org.joda.time.Years
import org.joda.time.tz.FixedDateTimeZone

class DateTimeHelper {
    init {
        getOffsetMinutesAt(getDeviceDateTimeZone().toTimeZone(), Date())
    }

    fun getDeviceDateTimeZone(): DateTimeZone = DateTimeZone.getDefault()

    fun normalizeToMonthEndNoon(date: DateTime): DateTime {
        // Keeps the local fields but places them in the app zone, then moves to the month's last
        // day at noon, so a leap-year February lands on day 29.
        return date.withZoneRetainFields(getDateTimeZone())
            .withDayOfMonth(date.dayOfMonth().withMaximumValue().dayOfMonth)
            .withTime(12, 0, 0, 0)
    }

    fun getJavaTimeZone(): TimeZone {
        return fixedZone?.toTimeZone() ?: getDateTimeZone().toTimeZone()
    }

    companion object {
        private val INSTANCE = DateTimeHelper()

        /**
         * Only setOffset and the lazy fill in getDateTimeZone assign this cached zone.
         */
        var fixedZone: FixedDateTimeZone? = null
            private set
        /**
         * Int.MAX_VALUE marks the offset as not yet known.
         */
        private var offsetMinutes = Int.MAX_VALUE

        @JvmStatic
        fun getCurrent(): DateTimeHelper = INSTANCE

        @JvmStatic
        fun setOffset(offsetMinutes: Int) {
            this.offsetMinutes = offsetMinutes
            fixedZone = createFixedZone()
        }

        fun compareYearMonth(dateTime: DateTime?, dateTime2: DateTime): Int {
            // A null first value counts as earlier; otherwise the year decides, then the month,
            // giving a negative, zero or positive result.
            if (dateTime == null || dateTime.year < dateTime2.year) return -1
            return if (dateTime.year > dateTime2.year) {
                1
            } else {
                dateTime.monthOfYear.compareTo(dateTime2.monthOfYear)
            }
        }

        fun getDateTimeZone(): DateTimeZone {
            if (fixedZone == null) {
                fixedZone = createFixedZone()
            }
            return fixedZone!!
        }

        fun getOffsetString(): String {
            val offsetMinutes = getCurrentOffsetMinutes()
            val sign = if (offsetMinutes < 0) "-" else "+"
            val absMinutes = abs(offsetMinutes)
            // For -330 minutes this gives -05:30.
            return String.format(Locale.getDefault(), "%s%02d:%02d", sign, absMinutes / 60, absMinutes % 60)
        }

        // An offset beyond a full day means it has not been set yet; take it from the device.
        fun getCurrentOffsetMinutes(): Int {
            if (offsetMinutes > 1440) {
                val timeZone = getCurrent().getDeviceDateTimeZone().toTimeZone()
                // TimeZone.getOffset includes daylight saving at that instant, so the cached value
                // depends on when it is first read.
                offsetMinutes = getOffsetMinutesAt(timeZone, Date())
            }
            return offsetMinutes
        }

        fun getEtcGmtId(): String = toEtcGmtId(getCurrentOffsetMinutes())

        fun getDateTimeFormat(): DateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)

        /**
         * Latest date of birth for someone aged [yearOfAge], moved back a day when the
         * local calendar date is ahead of the UTC one.
         */
        fun getMaxDateOfBirth(yearOfAge: Int): Date {
            val maxLocalDate = DateTime().withTimeAtStartOfDay().minusYears(yearOfAge)
            val localCal = java.util.Calendar.getInstance()
            localCal.set(maxLocalDate.year, maxLocalDate.monthOfYear().get(), maxLocalDate.dayOfMonth)

            val maxUtcDate = DateTime(DateTimeZone.UTC).withTimeAtStartOfDay().minusYears(yearOfAge)
            val utcCal = java.util.Calendar.getInstance()
            utcCal.set(maxUtcDate.year, maxUtcDate.monthOfYear().get(), maxUtcDate.dayOfMonth)

            // Early in the morning at a +10:00 offset, the local date is already a day past the
            // UTC one, so the result steps back a day.
            return if (localCal.after(utcCal)) {
                maxLocalDate.minusDays(1).toDate()
            } else {
                maxLocalDate.toDate()
            }
        }

        fun getDayInterval(): Interval = getDayIntervalFor(Date())

        fun getDayIntervalFor(date: Date?): Interval {
            // The interval runs 24 hours, from noon the day before to noon on the date's day in
            // the app zone; a null date means now.
            val end = DateTime(date, getDateTimeZone()).withTime(12, 0, 0, 0)
            return Interval(end.minusDays(1), end)
        }

        // Etc/GMT ids carry the inverted sign of the offset.
        fun toEtcGmtId(offsetMinutes: Int): String {
            val absMinutes = abs(offsetMinutes)
            val sign = if (offsetMinutes < 0) "+" else "-"
            // Minutes are dropped from the id, so 120 gives Etc/GMT-2 and -330 gives Etc/GMT+5.
            return String.format(Locale.getDefault(), "Etc/GMT%s%d", sign, absMinutes / 60)
        }

        fun getNow(): DateTime = DateTime(getDateTimeZone())

        fun parseDateOrDefault(simpleDateFormat: DateFormat, date: String, defaultDate: Date?): Date? {
            return try {
                // On a ParseException, the input is logged and the given default is returned,
                // which may be null.
                simpleDateFormat.parse(date)
            } catch (e: java.text.ParseException) {
                AppLog.debug("com.dorvedor.mon.ui", "Exception parsing toDate with value: $date")
                defaultDate
            }
        }

        fun getYearsBetween(start: Date?, end: DateTime?): Int {
            // Only whole years are counted, and Joda treats a null start as now.
            return Years.yearsBetween(DateTime(start), end).years
        }

        fun createFixedZone(): FixedDateTimeZone {
            val offsetMinutes = getCurrentOffsetMinutes()
            val offsetMillis = offsetMinutes * DateTimeConstants.MILLIS_PER_MINUTE
            // Standard and wall offsets are equal, so this zone never shifts for daylight saving;
            // -300 minutes gives -18000000 ms.
            return FixedDateTimeZone(toEtcGmtId(offsetMinutes), null, offsetMillis, offsetMillis)
        }

        fun getOffsetMinutesAt(timeZone: TimeZone, date: Date): Int {
            return TimeUnit.MILLISECONDS.toMinutes(timeZone.getOffset(date.time).toLong()).toInt()
        }

    }
}
