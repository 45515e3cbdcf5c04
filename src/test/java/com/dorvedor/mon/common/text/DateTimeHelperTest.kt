/*
 * Checks that DateTimeHelper's fixed offset, set in minutes, drives its offset string, its Etc/GMT
 * id and its Joda zone, and that a day's interval is cut at noon.
 */
package com.dorvedor.mon.common.text

import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Test

class DateTimeHelperTest {

    @Test
    fun setOffsetMovesTheFixedZoneAndItsNames() {
        DateTimeHelper.setOffset(-330)
        assertEquals("-05:30", DateTimeHelper.getOffsetString())
        // Etc/GMT ids carry the inverted sign and whole hours only.
        assertEquals("Etc/GMT+5", DateTimeHelper.getEtcGmtId())
        // -330 minutes is -19,800,000 ms at every instant, because a fixed zone has no daylight
        // shift.
        assertEquals(-330 * 60_000, DateTimeHelper.getDateTimeZone().getOffset(0L))
    }

    @Test
    fun dayIntervalRunsFromNoonTheDayBeforeToNoon() {
        DateTimeHelper.setOffset(60)
        val zone = DateTimeHelper.getDateTimeZone()
        val morning = DateTime(2022, 6, 15, 8, 0, zone).toDate()
        // At +60 minutes, 08:00 lies before noon, so its day starts at noon the day before and
        // ends at noon that day.
        val interval = DateTimeHelper.getDayIntervalFor(morning)
        assertEquals(DateTime(2022, 6, 14, 12, 0, zone).millis, interval.startMillis)
        assertEquals(DateTime(2022, 6, 15, 12, 0, zone).millis, interval.endMillis)
    }
}
