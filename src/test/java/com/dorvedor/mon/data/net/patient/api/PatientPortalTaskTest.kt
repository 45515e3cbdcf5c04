package com.dorvedor.mon.data.net.patient.api

import com.dorvedor.mon.data.net.patient.task.BrightcoveCredentialsTask
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.testsupport.AppTest
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A 401 from the patient portal whose session can no longer be refreshed signs the user out. */
@RunWith(RobolectricTestRunner::class)
class PatientPortalTaskTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule()

    @Before
    fun signIn() {
        assertTrue(AppTest.signIn().isSuccessful)
    }

    @Test
    fun unauthorizedWithRevokedSessionSignsOut() {
        val services = RMONApplication.requireFactory()
        assertTrue(services.syncController.hasValidCredentials())
        revoke(services.syncController.getCredentials()!!.refreshToken!!)

        services.executor.networkIO.execute(BrightcoveCredentialsTask(services) { })

        AppTest.await(30_000) { if (services.syncController.hasValidCredentials()) null else true }
    }

    /** The session ends at the sign-in server (revoking the refresh token drops its access tokens too). */
    private fun revoke(token: String) {
        val connection = URL("${localServer.server.baseUrl()}/oauth2/default/v1/revoke").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.outputStream.use { it.write("token=${URLEncoder.encode(token, "UTF-8")}&client_id=test".toByteArray()) }
        assertEquals(200, connection.responseCode)
    }
}
