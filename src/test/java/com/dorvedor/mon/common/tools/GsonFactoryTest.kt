/*
 * Checks that the Gson from GsonFactory round-trips dates as UTC ISO-8601 text with milliseconds,
 * and that it reads JsonBoolean through its registered adapter.
 */
package com.dorvedor.mon.common.tools

import com.dorvedor.mon.common.model.json.JsonBoolean
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Date

class GsonFactoryTest {

    @Test
    fun datesAreReadAsInstantsAndWrittenInUtc() {
        val gson = GsonFactory.createGson()
        val date = gson.fromJson("\"2021-03-04T05:06:07.000Z\"", Date::class.java)
        // The trailing Z makes the text an instant, so the epoch milliseconds do not depend on the
        // default zone.
        assertEquals(1614834367000L, date.time)
        assertEquals("\"2021-03-04T05:06:07.000Z\"", gson.toJson(date))
    }

    @Test
    fun registeredJsonBooleanAdapterReadsOnlyTrueAsTrue() {
        // Runs before createGson so that the JsonBoolean adapter is registered when the Gson is
        // built.
        JsonBoolean.init()
        val gson = GsonFactory.createGson()
        assertEquals(JsonBoolean.TRUE, gson.fromJson("\"TRUE\"", JsonBoolean::class.java))
        // Any text other than TRUE, such as yes, reads as FALSE.
        assertEquals(JsonBoolean.FALSE, gson.fromJson("\"yes\"", JsonBoolean::class.java))
    }
}
