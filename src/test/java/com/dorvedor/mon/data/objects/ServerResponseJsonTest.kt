/*
 * Parses server JSON with plain JUnit and no Android runtime: an error result, an outage message,
 * outage ordering and a gradient card's colours.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.data.objects.card.ContentOverGradient
import com.dorvedor.mon.data.objects.card.appsync.AppSyncCard
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import java.util.Locale
import type.CardTypeV2

class ServerResponseJsonTest {

    @Test
    fun errorBodyGivesTheHttpCodeOfItsErrorTypeAndTheStringCode() {
        val response = GenericServerResponse.fromJson(
            """{"result":{"success":false,"errorType":"unauthorized",""" +
                """"errorCode":"unauthorizedNeedPatientRegistration","localizedError":"No patient record."}}"""
        )
        assertFalse(response.isSuccessful()!!)
        // The errorType unauthorized gives HTTP 401, while the errorCode string is returned
        // exactly as sent.
        assertEquals(401, response.httpErrorCode())
        assertEquals("unauthorizedNeedPatientRegistration", response.stringErrorCode())
        assertEquals("No patient record.", response.errorMessage())
    }

    @Test
    fun outageTemplateReplacesTheLocalizedError() {
        // The expected text is in the US format, so the default locale is set first.
        Locale.setDefault(Locale.US)
        // ${'$'} puts a literal dollar sign in the raw string, so the template holds the $endTime
        // placeholder.
        val response = GenericServerResponse.fromJson(
            """{"result":{"success":false,"errorType":"serviceUnavailable","localizedError":"Try later",""" +
                """"additionalInfo":{"serverOutage":{"localizedErrorTemplate":"Back at ${'$'}endTime","startTime":0,"endTime":3600}}}}"""
        )
        // endTime 3600 is read as seconds. One hour after the epoch, formatted in UTC, replaces
        // the placeholder, and the localizedError is not used.
        assertEquals(
            "Back at Jan 1, 1970, 1:00:00 AM",
            response.result.additionalInfo!!.getErrorMessage(DateTimeZone.UTC)
        )
    }

    @Test
    fun scheduledOutagesComeFirstInPriorityOrder() {
        val outages = ServerOutage.fromJsonArray(
            """[{"Id":1,"Priority":0},{"Id":2,"Priority":2},{"Id":3,"Priority":1}]"""
        )
        // Priorities 1 and 2 sort ascending ahead of priority 0, giving ids 3, 2, 1.
        assertEquals(listOf(3, 2, 1), outages.sorted().map { it.id })
    }

    @Test
    fun gradientCardTakesItsColoursFromItsAdditionalInfo() {
        val card = AppSyncCard(CardTypeV2.contentOverGradient, header = "Sleep well", additionalInfo =
            """{"gradientStart":"#112233","gradientCenter":"#445566","gradientEnd":"#778899","gradientDirection":"top_bottom"}""")
        val info = ContentOverGradient.fromCardData(card).additionalInfo
        assertEquals(listOf("#112233", "#445566", "#778899", "top_bottom"),
            listOf(info.gradientStart, info.gradientCenter, info.gradientEnd, info.gradientDirection))
    }
}
