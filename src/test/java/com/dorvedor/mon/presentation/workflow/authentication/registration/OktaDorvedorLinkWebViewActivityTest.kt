/*
 * Drives the activation-link journey under Robolectric. The launch screen is started with an
 * intent carrying the link, the same way the external-link handler passes it on. The test then
 * reads the started-activity queue to check which three screens were pushed, and that the link and
 * country were passed along. Next, the web page activity is built from the intent the launch
 * started, and a success URL fed to its URL-override hook must finish it. Every URL here is built
 * from the local server rule's base URL, so nothing leaves the test server.
 */
package com.dorvedor.mon.presentation.workflow.authentication.registration

import android.content.Intent
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.workflow.authentication.launch.LaunchActivity
import com.dorvedor.mon.presentation.workflow.authentication.login.LoginActivity
import com.dorvedor.mon.presentation.workflow.authentication.welcome.WelcomeActivity
import com.dorvedor.mon.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J11: an activation link opens the app on welcome and sign-in with the Okta page on top, which closes on success. */
@RunWith(RobolectricTestRunner::class)
class OktaDorvedorLinkWebViewActivityTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule()

    @Test
    fun activationLinkOpensOktaPageThatClosesOnSuccess() {
        // The country query parameter "CA" is the value the later country-code assertion expects,
        // so changing one means changing the other.
        val link = "${localServer.server.baseUrl()}/activate?token=abc&email=new@example.com&country=CA"
        // As ExternalUrlHandlerActivity hands the link on.
        val start = Intent(RuntimeEnvironment.getApplication(), LaunchActivity::class.java)
            .putExtra("com.dorvedor.mon.ui.activation.emailtoken", link)
        // The launch screen is driven up to resumed so that the screens it starts are in the queue
        // before the assertions read them.
        Robolectric.buildActivity(LaunchActivity::class.java, start).create().start().resume()

        val page = AppTest.nextStartedActivity() // the stack comes back newest first: page, sign-in, welcome
        assertEquals(OktaDorvedorLinkWebViewActivity::class.java.name, page.component?.className)
        assertEquals(LoginActivity::class.java.name, AppTest.nextStartedActivity().component?.className)
        assertEquals(WelcomeActivity::class.java.name, AppTest.nextStartedActivity().component?.className)
        // The link must reach the page unchanged, query parameters included.
        assertEquals(link, page.getStringExtra("com.dorvedor.mon.okta_dorvedor_url"))
        assertEquals("CA", RMONApplication.requireFactory().dataController.countryCode)

        // setup() runs create, start, resume and visible, so the page is fully live before its
        // override hook is called with the success URL.
        val web = Robolectric.buildActivity(OktaDorvedorLinkWebViewActivity::class.java, page).setup().get()
        web.shouldOverrideUrlLoading("${localServer.server.baseUrl()}/activate/success.html")
        assertTrue(web.isFinishing)
    }
}
