/*
 * Checks that a terms link opened from a screen is routed to the policy web screen, and that the
 * screen's view model loads the document from the local server. The view intent carries only the
 * relative URI "terms_of_use.html". The test takes the intent the app actually started, builds the
 * activity from it, and waits on the view model's progress state until content arrives.
 */
package com.dorvedor.mon.presentation.workflow.authentication.termsofuse

import android.content.Intent
import android.net.Uri
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.workflow.authentication.welcome.WelcomeActivity
import com.dorvedor.mon.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J14: a terms link opens the policy screen, which fetches that document from the server. */
@RunWith(RobolectricTestRunner::class)
class TermsOfUseWebViewActivityTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule()

    @Test
    fun termsOfUseAreFetched() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, AppTest.launch()).setup().get()
        welcome.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("terms_of_use.html"))) // a terms link on a screen
        val intent = AppTest.nextStartedActivity()
        assertEquals(TermsOfUseWebViewActivity::class.java.name, intent.component?.className)
        val screen = Robolectric.buildActivity(TermsOfUseWebViewActivity::class.java, intent).setup().get()

        val state = ViewModels.getViewModel(screen, PolicyViewModel::class.java).progressViewState
        // The wait ends only when the state holds a response with non-null content, so loading
        // states and empty responses are skipped over.
        val document = AppTest.await { state.value?.response?.content?.value }
        // The fetched document doubles as the assertion message, so a failure prints what the
        // server returned.
        assertTrue(document, document.contains("myAir Terms of Use"))
    }
}
