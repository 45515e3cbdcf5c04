package com.dorvedor.mon.presentation.workflow.authentication.termsofuse

import android.view.View
import android.widget.TextView
import com.dorvedor.mon.data.model.PolicyType
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.workflow.authentication.login.LoginActivity
import com.dorvedor.mon.presentation.workflow.authentication.welcome.WelcomeActivity
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.myair.canada.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** J13: changed terms must be accepted (the acceptance reaches the server and the screen closes) or the user signs out. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TermsOfUseChangedActivityTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    private fun click(id: Int) = Robolectric.buildActivity(TermsOfUseChangedActivity::class.java).setup().get()
        .also { it.findViewById<View>(id).performClick() }

    @Test
    fun acceptClosesScreen() {
        val screen = click(R.id.terms_continue_button)
        val state = ViewModels.getViewModel(screen, AcceptTermsViewModel::class.java).progressViewState
        assertTrue(AppTest.await { state.value?.response }.isSuccessful)
        AppTest.await { screen.isFinishing.takeIf { it } }
    }

    @Test
    fun policyLinksOpenPolicies() {
        val screen = Robolectric.buildActivity(TermsOfUseChangedActivity::class.java).setup().get()
        assertTrue(AppTest.draw(screen, "terms_changed").contains("Continue"))
        for ((id, link, policy) in listOf(Triple(R.id.terms_content, "Terms of use", PolicyType.TERMS_OF_USE),
                Triple(R.id.privacy_content, "Privacy notice", PolicyType.PRIVACY_POLICY))) {
            AppTest.tapLink(screen.findViewById<TextView>(id), link)
            val opened = AppTest.nextStartedActivity()
            assertEquals(TermsOfUseWebViewActivity::class.java.name, opened.component?.className)
            assertEquals(policy.path, opened.getStringExtra(BaseActivity.POLICY_TYPE))
        }
    }

    @Test
    fun signOutReturnsToWelcomeAndSignIn() {
        // Sign-out returns to welcome only while the app is in the foreground, which the process lifecycle reports to
        // the app once a screen shows; under Robolectric that lifecycle is not started here, so the test reports it.
        RMONApplication.getInstance().onMoveToForeground()
        click(R.id.terms_sign_out)
        val signIn = AppTest.nextStartedActivity() // sign-in over welcome, handed back newest first
        assertEquals(LoginActivity::class.java.name, signIn.component?.className)
        assertEquals(AppTest.EMAIL, signIn.getStringExtra("com.dorvedor.mon.ui.signin.email"))
        assertEquals(WelcomeActivity::class.java.name, AppTest.nextStartedActivity().component?.className)
    }
}
