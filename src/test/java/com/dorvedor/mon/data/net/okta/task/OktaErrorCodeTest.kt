/*
 * Signs in an account whose sign-in needs an e-mail passcode, then keeps submitting a wrong
 * passcode through LoginRepository. It checks the error code each attempt reports, in order.
 */
package com.dorvedor.mon.data.net.okta.task

import com.dorvedor.mon.data.net.appsync.api.ErrorType
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.workflow.authentication.login.LoginRepository
import com.dorvedor.mon.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Okta's error codes on the e-mail passcode step, as the sign-in maps them to what the screen shows. */
@RunWith(RobolectricTestRunner::class)
class OktaErrorCodeTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule()

    @Test
    fun wrongPasscodeIsReportedAsWrongUntilOktaLocksTheUserOut() {
        AppTest.signIn("mfa@example.com", "Second-Factor-1")
        val login = RMONApplication.requireFactory().repositoryCache.get(LoginRepository::class.java)

        // Five attempts use the same wrong code, and each reply's errorCode is collected in
        // attempt order.
        val codes = (1..5).map { AppTest.valueOf(login.submitPasscode("000000", false)).errorCode }

        // The first four attempts must report the wrong-passcode code and the fifth the locked-out
        // code, so the server locks the user out on the fifth try.
        assertEquals(List(4) { ErrorType.OKTA_WRONG_PASS_CODE.httpCode } + ErrorType.LOCKED_OUT.httpCode, codes)
    }
}
