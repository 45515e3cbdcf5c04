/*
 * Formats millisecond or Date instants as month-year, weekday-and-day and day-header text in the
 * device's default locale. Every call builds a fresh SimpleDateFormat, so setting its zone in one
 * call never affects another. The day-header path picks a long or abbreviated month from screen
 * density and lets Android reorder the pattern for the locale. When no metrics are given, it falls
 * back to a fixed long pattern.
 */
package com.dorvedor.mon.common.text

import android.util.DisplayMetrics

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateTextFormatter {
    @JvmStatic
    fun formatMonthYear(timeInMillis: Long): String {
        // No zone is set here, so the formatter uses the device's default zone.
        return monthYearFormat().format(Date(timeInMillis))
    }

    @JvmStatic
    fun formatMonthYearInZone(timeInMillis: Long, timeZone: TimeZone): String {
        return monthYearFormatForZone(timeZone).format(Date(timeInMillis))
    }

    @JvmStatic
    fun formatShortDate(timeInMillis: Long, timeZone: TimeZone): String {
        return shortDateFormat().apply { this.timeZone = timeZone }.format(Date(timeInMillis))
    }

    @JvmStatic
    fun formatWeekdayDay(timeInMillis: Long, timeZone: TimeZone): String {
        return weekdayDayFormat().apply { this.timeZone = timeZone }.format(Date(timeInMillis))
    }

    @JvmStatic
    fun formatDayHeader(
        displayMetrics: DisplayMetrics?,
        timeInMillis: Long,
        timeZone: TimeZone,
    ): String {
        return formatLocalizedDate(displayMetrics, Date(timeInMillis), timeZone)
    }

    @JvmStatic
    fun formatLocalizedDate(
        displayMetrics: DisplayMetrics?,
        date: Date,
        timeZone: TimeZone,
    ): String {
        if (displayMetrics == null) return formatDayWeekMonth(date, timeZone)
        // Densities under 320 dpi, such as 240, get the abbreviated month, while 320 and above get
        // the full name.
        val pattern = if (displayMetrics.densityDpi < 320) "EEEE, MMM d" else "EEEE, MMMM d"
        // The pattern is reordered to suit the locale, so the day may come before the month.
        val bestPattern = android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), pattern)
        return SimpleDateFormat(bestPattern, Locale.getDefault())
            .apply { this.timeZone = timeZone }
            .format(date)
    }

    @JvmStatic
    fun formatDayWeekMonth(date: Date, timeZone: TimeZone): String {
        return dayWeekMonthFormat(timeZone).format(date)
    }

    fun monthYearFormat(): DateFormat {
        return SimpleDateFormat("MMMM yyyy", Locale.getDefault())
    }

    fun monthYearFormatForZone(timeZone: TimeZone?): DateFormat {
        return SimpleDateFormat("MMMM yyyy", Locale.getDefault()).apply {
            this.timeZone = timeZone
        }
    }

    fun shortDateFormat(): DateFormat {
        // Unlike the day-header patterns, this one is used exactly as written, without locale
        // reordering.
        return SimpleDateFormat("EEEE, MMM d", Locale.getDefault())
    }

    fun dayWeekMonthFormat(timeZone: TimeZone?): DateFormat {
        val bestPattern = android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEE, MMMM d")
        return SimpleDateFormat(bestPattern, Locale.getDefault()).apply {
            this.timeZone = timeZone
        }
    }

    fun weekdayDayFormat(): DateFormat {
        // Five E letters give the narrow weekday form, and the newline puts the day number on a
        // second line.
        return SimpleDateFormat("EEEEE\nd", Locale.getDefault())
    }
}
