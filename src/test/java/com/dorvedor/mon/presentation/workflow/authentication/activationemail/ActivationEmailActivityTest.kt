/*
 * Registers a new patient through the registration form's view model, then opens the inbox screen
 * from the intent that registration started. It taps that screen's resend link and counts the
 * activation mails in the local server's outbox. Registration sends the first mail and the resend
 * sends the second, so exactly two are expected. The address extra must be put on the intent
 * before the inbox screen is built from it.
 */
package com.dorvedor.mon.presentation.workflow.authentication.activationemail

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.workflow.authentication.registration.MyAirRegistrationActivity
import com.dorvedor.mon.presentation.workflow.authentication.registration.PatientRegistrationData
import com.dorvedor.mon.presentation.workflow.authentication.registration.RegistrationViewModel
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.myair.canada.R
import java.net.URL
import java.util.GregorianCalendar
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** J12: "check your inbox" after registering; its resend link sends the activation mail again. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ActivationEmailActivityTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule()

    @Test
    fun resendSendsActivationMailAgain() {
        AppTest.launch()
        val form = Robolectric.buildActivity(MyAirRegistrationActivity::class.java).setup().get()
        // The form is built from the metadata it loads when shown; a submit while that load runs is dropped.
        AppTest.await { form.findViewById<RecyclerView>(R.id.recycler_view_create_account)?.adapter }
        // Calls the view model directly with filled data instead of typing into the form;
        // GregorianCalendar months start at 0, so month 1 is the second month.
        ViewModels.getViewModel(form, RegistrationViewModel::class.java).submitRegistration(PatientRegistrationData(
            firstName = "Kim", lastName = "Roe", email = "kim@example.com", emailConfirmation = "kim@example.com",
            dateOfBirth = GregorianCalendar(1975, 1, 3).time, country = "CA",
            timeZone = TimeZone.getTimeZone("America/Toronto"), isTermsAccepted = true))
        // Reuses the intent that registration started, adding the address so the resend targets
        // the same outbox.
        val started = AppTest.nextStartedActivity().putExtra("com.dorvedor.mon.ui.signin.email", "kim@example.com") // the form's address
        val inbox = Robolectric.buildActivity(ActivationEmailActivity::class.java, started).setup().get()

        val viewModel = ViewModels.getViewModel(inbox, ActivationEmailViewModel::class.java)
        AppTest.draw(inbox, "activation_email")
        AppTest.tapLink(inbox.findViewById<TextView>(R.id.activation_email_resend_link), "Send it again")
        // Waits for the view model's resend result and requires the server's answer to be
        // successful.
        assertTrue(AppTest.await { viewModel.resendResult.value?.response }.isSuccessful)
        val mails = URL("${localServer.server.baseUrl()}/outbox?to=kim@example.com").readText()
        // The outbox text doubles as the failure message, and the subject is counted across every
        // mail to the address.
        assertEquals(mails, 2, Regex("Activate your myAir account").findAll(mails).count())
    }
}
