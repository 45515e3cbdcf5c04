package com.dorvedor.mon.presentation.workflow.authentication.termsofuse

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dorvedor.mon.data.model.PolicyType
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.workflow.authentication.login.LoginActivity
import com.dorvedor.mon.presentation.workflow.authentication.welcome.WelcomeActivity
import com.dorvedor.mon.presentation.workflow.patient.dashboard.cardui.DashboardActivity
import com.dorvedor.mon.presentation.workflow.patient.dashboard.cardui.DashboardFragment
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.myair.canada.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * J13: the policies changed since the patient accepted them: after sign-in the server refuses the patient's data calls
 * (policyNotAccepted) and the dashboard opens the terms screen over itself; Continue accepts them on the server and
 * closes, its policy links open the policies, sign out returns to sign-in.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TermsOfUseChangedActivityTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule()

    /**
     * Drains the application's started-activity queue, skipping intents for other screens, and
     * waits through AppTest.await until an intent for the named class turns up. Any skipped
     * intents are consumed and cannot be read again by later calls.
     */
    private fun started(name: String): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        return AppTest.await { generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.className == name } }
    }

    /**
     * Assigned only in termsAfterSignIn, so a test must call that first; reading it earlier throws
     * because it is lateinit.
     */
    private lateinit var dashboard: ActivityController<DashboardActivity>

    /**
     * Signs in from the app's start with the current policies not yet accepted; answers the terms screen the dashboard
     * opens over itself (the dashboard stops under it).
     */
    private fun termsAfterSignIn(): TermsOfUseChangedActivity {
        // The server-side acceptance state must be set before sign-in, since the refused data
        // calls are what make the dashboard open the terms screen at all.
        localServer.server.store().setPoliciesAccepted(AppTest.EMAIL, 0)
        val next = AppTest.signInOnScreen()
        assertEquals(DashboardActivity::class.java.name, next.component?.className)
        dashboard = Robolectric.buildActivity(DashboardActivity::class.java, next).setup()
        val terms = started(TermsOfUseChangedActivity::class.java.name)
        // Pausing and stopping the dashboard matches what happens once the terms screen covers it.
        // This keeps the later restart().resume() in continueAcceptsPoliciesAndCloses a valid
        // lifecycle step.
        dashboard.pause().stop()
        return Robolectric.buildActivity(TermsOfUseChangedActivity::class.java, terms).setup().get()
    }

    @Test
    fun continueAcceptsPoliciesAndCloses() {
        val screen = termsAfterSignIn()
        screen.findViewById<View>(R.id.terms_continue_button).performClick()
        // await needs a non-null value to stop, so takeIf turns false into null and the wait goes
        // on until the screen is finishing.
        AppTest.await { screen.isFinishing.takeIf { it } }
        // The dashboard follows: back on top, it syncs, and the server (policies accepted) answers with its cards.
        dashboard.restart().resume()
        // Each try advances the main looper by 200 ms, for up to 20 seconds. The wait ends only
        // when the dashboard fragment's adapter holds more than one item, which shows that the
        // sync after acceptance brought cards back.
        AppTest.await(20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            (dashboard.get().supportFragmentManager.findFragmentById(R.id.default_activity_container) as? DashboardFragment)
                ?.adapter?.itemCount?.takeIf { it > 1 }
        }
    }

    @Test
    fun policyLinksOpenPolicies() {
        val screen = termsAfterSignIn()
        // The texts collected from the drawn snapshot must include the Continue label, confirming
        // the screen rendered before its links are tapped.
        assertTrue(AppTest.draw(screen, "terms_changed").contains("Continue"))
        // Each triple pairs a text view, the link text to tap inside it, and the policy whose path
        // the started web screen must carry. Both taps drain the same queue one after the other.
        for ((id, link, policy) in listOf(Triple(R.id.terms_content, "Terms of use", PolicyType.TERMS_OF_USE),
                Triple(R.id.privacy_content, "Privacy notice", PolicyType.PRIVACY_POLICY))) {
            AppTest.tapLink(screen.findViewById<TextView>(id), link)
            assertEquals(policy.path, started(TermsOfUseWebViewActivity::class.java.name).getStringExtra(BaseActivity.POLICY_TYPE))
        }
    }

    @Test
    fun signOutReturnsToWelcomeAndSignIn() {
        val screen = termsAfterSignIn()
        screen.findViewById<View>(R.id.terms_sign_out).performClick()
        val signIn = started(LoginActivity::class.java.name) // sign-in over welcome, handed back newest first
        assertEquals(AppTest.EMAIL, signIn.getStringExtra("com.dorvedor.mon.ui.signin.email"))
        assertEquals(WelcomeActivity::class.java.name, AppTest.nextStartedActivity().component?.className)
    }
}
