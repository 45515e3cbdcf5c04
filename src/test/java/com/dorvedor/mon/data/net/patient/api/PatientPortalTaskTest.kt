/*
 * Runs patient-portal and AppSync tasks against the local test server, with a user already signed
 * in by the rule. The sign-out tests first revoke the session at the server through revoke. They
 * then start a task whose request comes back unauthorized and poll the sync controller until it no
 * longer holds valid credentials. The last test holds two FailingTask instances of one command
 * behind a shared latch, so the second is submitted while the first is still running, then opens
 * the latch and collects both answers.
 */
package com.dorvedor.mon.data.net.patient.api

import android.os.Looper
import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.appsync.api.ResponseError
import com.dorvedor.mon.data.net.appsync.task.UserSettingsTask
import com.dorvedor.mon.data.net.patient.task.BrightcoveCredentialsTask
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.testsupport.AppTest
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A 401 whose session can no longer be refreshed signs the user out. */
@RunWith(RobolectricTestRunner::class)
class PatientPortalTaskTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    @Test
    fun unauthorizedWithRevokedSessionSignsOut() {
        val services = RMONApplication.requireFactory()
        // Precondition: the rule's sign-in left valid credentials, so losing them later is caused
        // by this test.
        assertTrue(services.syncController.hasValidCredentials())
        revoke(services.syncController.getCredentials()!!.refreshToken!!)

        // The callback is empty; the sign-out is seen only through the credentials.
        services.executor.networkIO.execute(BrightcoveCredentialsTask(services) { })

        // The block gives null while credentials are still valid, which keeps await polling, and
        // true once they are gone.
        AppTest.await(30_000) { if (services.syncController.hasValidCredentials()) null else true }
    }

    /** ResponseErrorHandler answers true for an AppSync 401: the sign-out starts and the caller is not told. */
    @Test
    fun appSyncUnauthorizedSignsOutWithoutAnsweringTheCaller() {
        val services = RMONApplication.requireFactory()
        revoke(services.syncController.getCredentials()!!.refreshToken!!)
        val got = AtomicReference<Any>()

        // NETWORK_ONLY sends the query to the server rather than a cache, so it meets the revoked
        // session.
        UserSettingsTask(AppSyncResponseFetchers.NETWORK_ONLY, { got.set(it) }).execute()

        AppTest.await(30_000) { if (services.syncController.hasValidCredentials()) null else true }
        // Sleeps and then runs the main looper's pending work, so an answer posted to the main
        // thread would have reached got before the null check.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(got.get())
    }

    /** A task attached to a running one of the same command is answered when that one fails, as the failing one is. */
    @Test
    fun attachedTaskIsAnsweredWhenTheRunningOneFails() {
        val services = RMONApplication.requireFactory()
        val release = CountDownLatch(1)
        val answers = LinkedBlockingQueue<RMONResponse<GenericServerResponse>>()

        // The first task blocks on the latch inside call, so the second, of the same command, is
        // submitted while the first still runs.
        services.executor.networkIO.submitTask(FailingTask(services, release) { answers.add(it) })
        services.executor.networkIO.submitTask(FailingTask(services, release) { answers.add(it) })
        release.countDown()

        // Both answers carry the TIMEOUT code that the IOException becomes. A poll that waits 10
        // seconds and gets nothing yields null and fails the comparison.
        assertEquals(listOf(ResponseError.TIMEOUT.stringErrorCode, ResponseError.TIMEOUT.stringErrorCode),
            listOf(answers.poll(10, TimeUnit.SECONDS)?.stringErrorCode, answers.poll(10, TimeUnit.SECONDS)?.stringErrorCode))
    }

    /** A support request whose connection fails once [release] opens. */
    private class FailingTask(services: AppServices, private val release: CountDownLatch, callback: ResponseCallback<GenericServerResponse>) :
        PatientPortalTask<GenericServerResponse>(PatientPortalCommand.CONTACT_MYAIR_SUPPORT, callback, services) {
        override fun getEndpoint() = baseUrl
        override fun parseContent(json: String): GenericServerResponse = GenericServerResponse.fromJson(json)
        override fun isValidContent(contentResponse: GenericServerResponse?) = true
        /**
         * Replaces the network call: waits for the latch, then fails as a dropped connection
         * would.
         */
        override fun call(): RMONResponse<GenericServerResponse> {
            release.await()
            throw IOException("connection reset")
        }
    }

    /** The session ends at the sign-in server (revoking the refresh token drops its access tokens too). */
    private fun revoke(token: String) {
        val connection = URL("${localServer.server.baseUrl()}/oauth2/default/v1/revoke").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        // A form-encoded body holding the URL-encoded token and the test client id.
        connection.outputStream.use { it.write("token=${URLEncoder.encode(token, "UTF-8")}&client_id=test".toByteArray()) }
        assertEquals(200, connection.responseCode)
    }
}
