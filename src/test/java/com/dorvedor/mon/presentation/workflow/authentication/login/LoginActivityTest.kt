package com.dorvedor.mon.presentation.workflow.authentication.login

import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J6: the sign-in screen's view model sends e-mail and password to Okta; a wrong password gives the unauthorized result the screen shows as "incorrect". */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule()

    /** Submits as LoginFragment's sign-in button does and returns the result the screen is shown. */
    private fun signInWith(password: String): LoginResponseView.LoginResult {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val viewModel = ViewModels.getViewModel(activity, LoginViewModel::class.java)
        var shown: LoginResponseView? = null
        viewModel.loginResponse.observeForever { shown = it }
        viewModel.login(AppTest.EMAIL, password)
        return AppTest.await { shown }.result!!
    }

    @Test
    fun wrongPasswordIsUnauthorized() {
        assertEquals(LoginResponseView.LoginResult.LOGIN_UNAUTHORIZED, signInWith("not-the-password"))
    }
}
