package com.dorvedor.mon.presentation.workflow.authentication.login

import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.workflow.patient.dashboard.cardui.DashboardActivity
import com.dorvedor.mon.testsupport.AppTest
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * J6: the sign-in screen's view model sends e-mail and password to Okta; with the e-mail factor it asks for the mailed
 * passcode and then signs in (token, application registration) and opens the dashboard; a wrong password gives the
 * unauthorized result the screen shows as "incorrect".
 */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule()

    private lateinit var activity: LoginActivity
    private lateinit var viewModel: LoginViewModel
    private var shown: LoginResponseView? = null

    private fun openSignIn() {
        activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        viewModel = ViewModels.getViewModel(activity, LoginViewModel::class.java)
        viewModel.loginResponse.observeForever { shown = it }
    }

    /** Submits as LoginFragment's sign-in button does and returns the result the screen is shown. */
    private fun signInWith(email: String, password: String): LoginResponseView.LoginResult {
        shown = null
        viewModel.login(email, password)
        return AppTest.await { shown }.result!!
    }

    @Test
    fun wrongPasswordIsUnauthorized() {
        openSignIn()
        assertEquals(LoginResponseView.LoginResult.LOGIN_UNAUTHORIZED, signInWith(AppTest.EMAIL, "not-the-password"))
    }

    @Test
    fun signInWithMailedPasscodeOpensDashboard() {
        AppTest.launch()
        RMONApplication.requireFactory().dataController.setCountryCode(AppTest.COUNTRY)
        openSignIn()

        assertEquals(LoginResponseView.LoginResult.MFA_CHALLENGE, signInWith("mfa@example.com", "Second-Factor-1"))
        AppTest.await { activity.supportFragmentManager.fragments.firstOrNull { it is LoginPasscodeFragment } }
        val code = AppTest.await {
            Regex("code is (\\d{6})").find(URL("${localServer.server.baseUrl()}/outbox?to=mfa@example.com").readText())
        }.groupValues[1]

        shown = null
        viewModel.submitPasscode(code, false) // as the passcode step's verify button does
        assertEquals(LoginResponseView.LoginResult.SUCCESS, AppTest.await { shown }.result)
        // The fingerprint offer (Robolectric reports biometrics); "Later" goes on to the dashboard.
        assertEquals(LoginEvent.ASK_FINGERPRINT, AppTest.await { viewModel.loginEvents.value?.takeIf { it != LoginEvent.SEND_MFA_CHALLENGE } })
        viewModel.declineFingerprint()
        assertEquals(DashboardActivity::class.java.name, AppTest.nextStartedActivity().component?.className)
    }
}
