package com.dorvedor.mon.testsupport

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.LiveData
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.workflow.authentication.login.LoginViewModel2
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.LocalServer

/**
 * Shared steps of the job tests: the app runs from its manifest (RMONApplication) against the local server
 * (stubs.server.LocalServer on 127.0.0.1:8089, the address the app's settings name), whose seed data
 * (stubs/server-data.json) holds the patient pat@example.com.
 */
object AppTest {
    const val EMAIL = "pat@example.com"
    const val PASSWORD = "Sleep-Well-2026"

    /** Runs the main looper until [done] answers non-null; replies from the server come on other threads. */
    fun <T : Any> await(timeoutMillis: Long = 10_000, done: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            done()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /** The next activity the app started. */
    fun nextStartedActivity(): Intent = await { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }

    /** The value [liveData] takes, observed as a screen would. */
    fun <T : Any> valueOf(liveData: LiveData<T?>): T {
        var value: T? = null
        liveData.observeForever { if (it != null) value = it }
        return await { value }
    }

    /** Signs the patient in through the app's own sign-in (Okta, token, application registration, user saved). */
    fun signIn(email: String = EMAIL, password: String = PASSWORD): RMONResponse<GenericServerResponse> {
        val login = RMONApplication.requireFactory().repositoryCache.get(LoginViewModel2::class.java)
        return valueOf(login.loginWithPassword(email, password))
    }

    /** Starts the local server on the app's port, waiting while another test run on this machine holds the port. */
    fun startServer(timeoutMillis: Long = 180_000): LocalServer {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            try {
                return LocalServer.start(LocalServer.DEFAULT_PORT)
            } catch (e: java.net.BindException) {
                if (System.currentTimeMillis() > end) throw e
                Thread.sleep(200)
            }
        }
    }

    /** Starts the local server before each test and stops it after. */
    class LocalServerRule : ExternalResource() {
        private lateinit var server: LocalServer

        override fun before() {
            server = startServer()
        }

        override fun after() {
            server.stop()
        }
    }
}
