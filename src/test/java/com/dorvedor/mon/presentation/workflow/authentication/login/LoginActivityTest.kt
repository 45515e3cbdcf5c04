/*
 * Runs LoginActivity and its LoginViewModel against the local sign-in server under Robolectric.
 * openSignIn builds the activity, takes its view model and mirrors every loginResponse value into
 * shown. signInWith clears shown, calls login and waits for the next value, so each result read is
 * the one that call produced. Tests that need a country launch the app first and set the country
 * code before opening sign-in. Screens and dialogs are read by drawing them and by finding
 * fragments on the activity's fragment manager.
 */
package com.dorvedor.mon.presentation.workflow.authentication.login

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.view.inputmethod.EditorInfo
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.PushNotificationViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.presentation.workflow.authentication.registration.MyAirRegistrationActivity
import com.dorvedor.mon.presentation.workflow.patient.dashboard.cardui.DashboardActivity
import com.dorvedor.mon.testsupport.AppTest
import com.google.android.material.textfield.TextInputLayout
import java.net.URL
import com.dorvedor.myair.canada.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * J6: the sign-in screen's view model sends e-mail and password to Okta; with the e-mail factor it asks for the mailed
 * passcode and then signs in (token, application registration) and opens the dashboard; a wrong password gives the
 * unauthorized result the screen shows as "incorrect"; an empty password is refused on the screen; a sign-in account
 * without a myAir record is offered the registration form.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoginActivityTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule()

    private lateinit var activity: LoginActivity
    private lateinit var viewModel: LoginViewModel
    /**
     * The last login response the screen was given; null until the view model posts one.
     */
    private var shown: LoginResponseView? = null

    private fun openSignIn() {
        activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        viewModel = ViewModels.getViewModel(activity, LoginViewModel::class.java)
        // observeForever needs no lifecycle owner, so values are seen whatever state the activity
        // is in.
        viewModel.loginResponse.observeForever { shown = it }
    }

    /** Submits as LoginFragment's sign-in button does and returns the result the screen is shown. */
    private fun signInWith(email: String, password: String): LoginResponseView.LoginResult {
        // Cleared first, so await cannot return a result left from an earlier call.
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
        // The country code is set on the started app's data controller before the sign-in screen
        // opens.
        RMONApplication.requireFactory().dataController.setCountryCode(AppTest.COUNTRY)
        openSignIn()
        // Puts the same address in the form as the view model receives; the passcode step's text
        // names it.
        activity.supportFragmentManager.fragments.filterIsInstance<LoginFragment>().single().binding!!.emailEditText.setText("mfa@example.com")

        assertEquals(LoginResponseView.LoginResult.MFA_CHALLENGE, signInWith("mfa@example.com", "Second-Factor-1"))
        AppTest.await { activity.supportFragmentManager.fragments.firstOrNull { it is LoginPasscodeFragment }?.view }
        // The drawn passcode step shows the remember-device label and the description formatted
        // with the address.
        assertTrue(AppTest.draw(activity, "passcode").containsAll(listOf(activity.getString(R.string.label_remember_this_device),
            activity.getString(R.string.one_time_passcode_description, "mfa@example.com"))))
        // Reads the local server's outbox for the address. find gives null until a mail with six
        // digits after "code is" arrives, which keeps await polling.
        val code = AppTest.await {
            Regex("code is (\\d{6})").find(URL("${localServer.server.baseUrl()}/outbox?to=mfa@example.com").readText())
        }.groupValues[1]

        // Cleared so the wait below sees the passcode result, not the earlier MFA_CHALLENGE.
        shown = null
        viewModel.submitPasscode(code, false) // as the passcode step's verify button does
        assertEquals(LoginResponseView.LoginResult.SUCCESS, AppTest.await { shown }.result)
        // The fingerprint offer (Robolectric reports biometrics); "Later" goes on to the dashboard.
        assertEquals(LoginEvent.ASK_FINGERPRINT, AppTest.await { viewModel.loginEvents.value?.takeIf { it != LoginEvent.SEND_MFA_CHALLENGE } })
        val question = activity.getString(R.string.biometric_alert_text)
        val offer = AppTest.await { activity.supportFragmentManager.fragments.filterIsInstance<ConfirmDialog>().firstOrNull { it.message2 == question }?.dialog }
        assertTrue(AppTest.draw(offer.window!!.decorView, "fingerprint_offer").contains(question))
        offer.findViewById<View>(R.id.button2)!!.performClick() // Later
        assertEquals(DashboardActivity::class.java.name, AppTest.nextStartedActivity().component?.className)
    }

    /** Once signed in, the push view model's logged-in flag says so. */
    @Test
    fun signedInUserIsLoggedInForThePushViewModel() {
        assertTrue(AppTest.signIn().isSuccessful)
        // A new PushNotificationViewModel reports the stored sign-in with no await.
        assertEquals(true, PushNotificationViewModel().userLoggedIn.value)
    }

    @Test
    fun emptyPasswordShowsFieldErrorAndKeepsSignInOff() {
        openSignIn()
        val form = activity.supportFragmentManager.fragments.filterIsInstance<LoginFragment>().single().binding!!
        form.emailEditText.setText(AppTest.EMAIL)
        form.passwordEditText.onEditorAction(EditorInfo.IME_ACTION_GO) // the keyboard's "go" with no password
        AppTest.draw(activity, "sign_in") // both fields say what they take
        assertEquals(listOf(activity.getString(R.string.login_email_hint), activity.getString(R.string.login_password_hint)),
            listOf(R.id.input_layout_email, R.id.input_layout_password).map { activity.findViewById<TextInputLayout>(it).hint.toString() })

        // With no password, sign-in stays disabled and the field error text is shown.
        assertFalse(form.signInButton.isEnabled)
        assertEquals(View.VISIBLE, form.passwordErrorLabel.visibility)
        assertEquals(activity.getString(R.string.empty_edit_field_error), form.passwordErrorLabel.text.toString())
    }

    @Test
    fun accountWithoutMyAirRecordIsSentToRegistration() {
        AppTest.launch()
        RMONApplication.requireFactory().dataController.setCountryCode(AppTest.COUNTRY)
        openSignIn()
        activity.supportFragmentManager.fragments.filterIsInstance<LoginFragment>().single().binding!!.emailEditText.setText("linked@example.com")
        // This account signs in at the server but has no myAir record, which gives NOT_ASSIGNED.
        assertEquals(LoginResponseView.LoginResult.NOT_ASSIGNED, signInWith("linked@example.com", "Other-Product-9"))

        val dialog = AppTest.await { activity.supportFragmentManager.fragments.filterIsInstance<ConfirmDialog>().firstOrNull()?.dialog }
        val label = activity.getString(R.string.login_not_assigned_button)
        // Depth-first search of the view tree for a TextView whose text is exactly the label; the
        // first match is returned.
        fun button(v: View): View? = if (v is TextView && v.text.toString() == label) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { button(g.getChildAt(it)) } }
        button(dialog.window!!.decorView)!!.performClick()
        val form = AppTest.nextStartedActivity()
        assertEquals(MyAirRegistrationActivity::class.java.name, form.component?.className)
        // The registration form receives the signed-in e-mail as an extra.
        assertEquals("linked@example.com", form.getStringExtra("com.dorvedor.mon.registration_email"))
    }
}
