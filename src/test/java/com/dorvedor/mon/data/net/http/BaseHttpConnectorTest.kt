/*
 * Checks that the app's shared HTTP connector sends the verb it is given, using
 * ForgotPasswordTask's endpoint, body and headers against the local test server, which answers
 * that endpoint differently for PUT and POST.
 */
package com.dorvedor.mon.data.net.http

import com.dorvedor.mon.common.network.Verb
import com.dorvedor.mon.data.net.patient.task.ForgotPasswordTask
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's HTTP connector sends a request with the verb it is asked for. */
@RunWith(RobolectricTestRunner::class)
class BaseHttpConnectorTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule()

    /** PUT goes out as PUT (it went out as POST): the portal resets a password for a POST only. */
    @Test
    fun putIsSentAsPut() {
        AppTest.launch()
        val task = ForgotPasswordTask(AppTest.EMAIL, null)
        val connector = RMONApplication.requireFactory().httpConnector

        // Endpoint, body and headers are the same in both calls, so only the verb differs. The 401
        // for PUT and the 200 for POST show that each verb reached the server unchanged.
        assertEquals(401, connector.sendJson(task.getEndpoint(), Verb.PUT, task.getRequestBody(), task.getHeaders()).responseCode)
        assertEquals(200, connector.sendJson(task.getEndpoint(), Verb.POST, task.getRequestBody(), task.getHeaders()).responseCode)
    }
}
