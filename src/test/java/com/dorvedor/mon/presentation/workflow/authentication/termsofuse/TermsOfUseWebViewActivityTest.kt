/*
 * Robolectric tests for the terms-of-use policy screen. The first sends a VIEW intent from the
 * welcome screen and checks that the screen it is routed to holds, in its PolicyViewModel, a
 * document fetched from the local server. The second checks that a link's fragment reaches the
 * loaded page as a JavaScript hash assignment. Both use AppTest.await as a wait for a non-null
 * result.
 */
package com.dorvedor.mon.presentation.workflow.authentication.termsofuse

import android.content.Intent
import android.net.Uri
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.workflow.authentication.welcome.WelcomeActivity
import com.dorvedor.mon.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.json.JSONArray
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J14: a terms link opens the policy screen, which fetches that document from the server. */
@RunWith(RobolectricTestRunner::class)
class TermsOfUseWebViewActivityTest {
    /**
     * Gives each test its own local server, which the policy document is fetched from.
     */
    @get:Rule
    val localServer = AppTest.LocalServerRule()

    @Test
    fun termsOfUseAreFetched() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, AppTest.launch()).setup().get()
        // The intent names no component, so the app's intent filters choose the activity, and the
        // next lines assert that choice.
        welcome.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("terms_of_use.html"))) // a terms link on a screen
        val intent = AppTest.nextStartedActivity()
        assertEquals(TermsOfUseWebViewActivity::class.java.name, intent.component?.className)
        val screen = Robolectric.buildActivity(TermsOfUseWebViewActivity::class.java, intent).setup().get()

        val state = ViewModels.getViewModel(screen, PolicyViewModel::class.java).progressViewState
        // Waits for the fetched content itself, so a loading state or an empty response does not
        // end the wait.
        val document = AppTest.await { state.value?.response?.content?.value }
        assertTrue(document, document.contains("myAir Terms of Use"))
    }

    @Test
    fun linkFragmentBecomesThePageHash() {
        AppTest.launch()
        // The fragment holds a space and double quotes, so the test checks that the script literal
        // is escaped and not spliced in raw.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("terms_of_use.html#Section \"Privacy\""), RuntimeEnvironment.getApplication(), TermsOfUseWebViewActivity::class.java)
            .putExtra("POLICY_TYPE", "termsOfUse.html")
        val screen = Robolectric.buildActivity(TermsOfUseWebViewActivity::class.java, link).setup().get()
        val web = AppTest.await { screen.webView }
        // Robolectric's WebView loads no pages, so the page-finished callback is invoked by hand
        // to trigger the hash script.
        shadowOf(web).webViewClient.onPageFinished(web, "about:blank") // the policy page is loaded as data

        val script = shadowOf(web).lastEvaluatedJavascript
        assertTrue(script, script.startsWith("window.location.hash = "))
        // Wrapping the literal in brackets lets JSONArray parse it as a JSON string, so "Section
        // \"Privacy\"" must decode back to the exact fragment, quotes included.
        assertEquals("Section \"Privacy\"", JSONArray("[" + script.removePrefix("window.location.hash = ") + "]").getString(0))
    }
}
