/*
 * Starts a second local server and stores its address as the static-host preference before the app
 * launches. It then sends a password reset and reads each server's outbox to see which one handled
 * the request.
 */
package com.dorvedor.mon.data.net.patient.task

import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.mon.utils.AppSettings
import com.dorvedor.myair.canada.R
import java.net.URL
import java.util.concurrent.atomic.AtomicReference
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.LocalServer

/** The REST address that metadata.json names is the one the next portal requests go to. */
@RunWith(RobolectricTestRunner::class)
class MetaDataTaskTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule()

    @Test
    fun requestsAfterMetadataGoToTheAddressItNames() {
        // A second server (own store) as the static host; its metadata.json names itself as REST and AppSync host.
        val other = LocalServer.start(0)
        try {
            val app = RMONApplication.getInstance()
            // commit() writes synchronously, unlike apply(), so the address is stored before
            // AppTest.launch() runs.
            AppSettings.preferences.edit().putString(app.getString(R.string.pref_aws_static_server), other.baseUrl()).commit()
            AppTest.launch()

            val reply = AtomicReference<RMONResponse<GenericServerResponse>>()
            RMONApplication.requireFactory().executor.networkIO.execute(ForgotPasswordTask(AppTest.EMAIL, { reply.set(it) }))
            assertTrue(AppTest.await { reply.get() }.isSuccessful)

            // The reset mail lands in the outbox of the server that handled the request: it must
            // be present on the second server and absent on the first.
            assertTrue(mails(other).contains("resetPassword"))
            assertFalse(mails(localServer.server).contains("resetPassword"))
        } finally {
            // The second server is stopped in finally, so a failed assertion does not leave it
            // running.
            other.stop()
        }
    }

    /**
     * Reads the outbox for the test address as raw text; the checks only look for a substring.
     */
    private fun mails(server: LocalServer) = URL("${server.baseUrl()}/outbox?to=${AppTest.EMAIL}").readText()
}
