/*
 * Wraps a Joda DateTime so that it can serve both as a ReadableDateTime and as a JsonSerializable
 * value. Every read, comparison and conversion forwards to the wrapped dateTime, and toJson and
 * toString both return its ISO-8601 text. The no-argument form captures the current instant in the
 * default zone, and the wrapper holds no other state.
 */
package com.dorvedor.mon.common.tools

import com.dorvedor.mon.common.interfaces.JsonSerializable
import org.joda.time.Chronology
import org.joda.time.DateTime
import org.joda.time.DateTimeFieldType
import org.joda.time.DateTimeZone
import org.joda.time.Instant
import org.joda.time.MutableDateTime
import org.joda.time.ReadableDateTime
import org.joda.time.ReadableInstant
import java.util.Locale
import java.util.Objects

class DateTimeWrapper(val dateTime: DateTime = DateTime()) : JsonSerializable, ReadableDateTime {
    /**
     * Orders by millisecond instant only, so two values in different zones at the same moment
     * compare as 0 even though equals returns false.
     */
    override fun compareTo(o: ReadableInstant): Int {
        return dateTime.compareTo(o)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Only another wrapper can be equal; a bare DateTime with the same value returns false
        // here, unlike isEqual.
        if (javaClass != other?.javaClass) return false

        other as DateTimeWrapper

        // Joda DateTime equality also checks the chronology, including the zone, not just the
        // instant.
        if (dateTime != other.dateTime) return false

        return true
    }

    override fun get(type: DateTimeFieldType): Int {
        return dateTime.get(type)
    }

    override fun getCenturyOfEra(): Int {
        return dateTime.centuryOfEra
    }

    override fun getChronology(): Chronology {
        return dateTime.chronology
    }

    override fun getDayOfMonth(): Int {
        return dateTime.dayOfMonth
    }

    override fun getDayOfWeek(): Int {
        return dateTime.dayOfWeek
    }

    override fun getDayOfYear(): Int {
        return dateTime.dayOfYear
    }

    override fun getEra(): Int {
        return dateTime.era
    }

    override fun getHourOfDay(): Int {
        return dateTime.hourOfDay
    }

    override fun getMillis(): Long {
        return dateTime.millis
    }

    override fun getMillisOfDay(): Int {
        return dateTime.millisOfDay
    }

    override fun getMillisOfSecond(): Int {
        return dateTime.millisOfSecond
    }

    override fun getMinuteOfDay(): Int {
        return dateTime.minuteOfDay
    }

    override fun getMinuteOfHour(): Int {
        return dateTime.minuteOfHour
    }

    override fun getMonthOfYear(): Int {
        return dateTime.monthOfYear
    }

    override fun getSecondOfDay(): Int {
        return dateTime.secondOfDay
    }

    override fun getSecondOfMinute(): Int {
        return dateTime.secondOfMinute
    }

    override fun getWeekOfWeekyear(): Int {
        return dateTime.weekOfWeekyear
    }

    override fun getWeekyear(): Int {
        return dateTime.weekyear
    }

    override fun getYear(): Int {
        return dateTime.year
    }

    override fun getYearOfCentury(): Int {
        return dateTime.yearOfCentury
    }

    override fun getYearOfEra(): Int {
        return dateTime.yearOfEra
    }

    override fun getZone(): DateTimeZone {
        return dateTime.zone
    }

    /**
     * Hashes only the wrapped value, which keeps hashCode consistent with equals.
     */
    override fun hashCode(): Int {
        return Objects.hash(dateTime)
    }

    override fun isAfter(instant: ReadableInstant): Boolean {
        return dateTime.isAfter(instant)
    }

    override fun isBefore(instant: ReadableInstant): Boolean {
        return dateTime.isBefore(instant)
    }

    /**
     * Joda treats a null argument as the current time.
     */
    override fun isEqual(instant: ReadableInstant?): Boolean {
        return dateTime.isEqual(instant)
    }

    override fun isSupported(field: DateTimeFieldType): Boolean {
        return dateTime.isSupported(field)
    }

    override fun toDateTime(): DateTime {
        return dateTime.toDateTime()
    }

    override fun toInstant(): Instant {
        return dateTime.toInstant()
    }

    /**
     * The text carries the zone offset of the wrapped value and is not normalized to UTC.
     */
    override fun toJson(): String {
        return dateTime.toString()
    }

    override fun toMutableDateTime(): MutableDateTime {
        return dateTime.toMutableDateTime()
    }

    override fun toString(): String {
        return dateTime.toString()
    }

    override fun toString(pattern: String): String {
        return dateTime.toString(pattern)
    }

    override fun toString(pattern: String, locale: Locale): String {
        return dateTime.toString(pattern, locale)
    }
}
