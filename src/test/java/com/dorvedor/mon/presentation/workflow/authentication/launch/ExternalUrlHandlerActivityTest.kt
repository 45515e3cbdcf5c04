/*
 * Starts the link handler with a VIEW intent and checks the next started activity. A link with a
 * params query value passes only that value on, under the coaching-email extra. An activation link
 * passes the whole link on, under the activation-token extra.
 */
package com.dorvedor.mon.presentation.workflow.authentication.launch

import android.content.Intent
import android.net.Uri
import com.dorvedor.mon.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J2: an e-mail link is turned into a LaunchActivity start carrying the link's target. */
@RunWith(RobolectricTestRunner::class)
class ExternalUrlHandlerActivityTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule()

    @Test
    fun coachingEmailLinkStartsLaunchWithItsTarget() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://myair.example.com/link?params=dashboard"))
        Robolectric.buildActivity(ExternalUrlHandlerActivity::class.java, link).setup()

        val next = AppTest.nextStartedActivity()
        assertEquals(LaunchActivity::class.java.name, next.component?.className)
        // Only the params value is passed on, not the full link.
        assertEquals("dashboard", next.getStringExtra("com.dorvedor.mon.ui.coaching_email"))
    }

    @Test
    fun activationLinkStartsLaunchWithTheToken() {
        val param = "https://myair.example.com/activate?token=abc&email=new@example.com"
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(param))
        Robolectric.buildActivity(ExternalUrlHandlerActivity::class.java, link).setup()

        val next = AppTest.nextStartedActivity()
        assertEquals(LaunchActivity::class.java.name, next.component?.className)
        // Unlike the coaching link, the whole text is kept, including its token and email query
        // values.
        assertEquals(param, next.getStringExtra("com.dorvedor.mon.ui.activation.emailtoken"))
    }
}
