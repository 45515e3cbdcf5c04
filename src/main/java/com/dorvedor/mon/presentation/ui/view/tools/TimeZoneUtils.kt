package com.dorvedor.mon.presentation.ui.view.tools

import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Example: a rawOffset of -12600000 ms gives "... (GMT-03:30)". That is 3 hours, plus 210 - 180 =
 * 30 minutes.
 */
fun TimeZone.formatTimeZone(): String {
    val zoneName = StringBuilder()
    val timeZoneId = id.replace("_", " ")
    // rawOffset excludes daylight saving, so the GMT part always shows the standard offset.
    zoneName.append(timeZoneId).append(" - ").append(displayName).append(" (GMT").append(if (rawOffset < 0) "-" else "+")
    // The sign is appended above, so hours and minutes are formatted from the absolute offset.
    val absOffset = Math.abs(rawOffset.toLong())
    val time = String.format("%02d:%02d)", TimeUnit.MILLISECONDS.toHours(absOffset), TimeUnit.MILLISECONDS.toMinutes(absOffset) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(absOffset)))
    return zoneName.append(time).toString()
}
