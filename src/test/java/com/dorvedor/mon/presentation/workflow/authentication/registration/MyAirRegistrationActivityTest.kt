package com.dorvedor.mon.presentation.workflow.authentication.registration

import android.content.Intent
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.workflow.authentication.activationemail.ActivationEmailActivity
import com.dorvedor.mon.testsupport.AppTest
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

/**
 * J8: the registration form's data, submitted as the form's create-account button does, registers the patient: a new
 * address gets the activation mail and the "check your inbox" screen; J10: an address that already has a sign-in
 * account goes on to the Okta page that joins it.
 */
@RunWith(RobolectricTestRunner::class)
class MyAirRegistrationActivityTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule()

    private fun register(email: String): Intent {
        AppTest.launch() // loads metadata.json as the app does before this screen
        val activity = Robolectric.buildActivity(MyAirRegistrationActivity::class.java).setup().get()
        val data = PatientRegistrationData(firstName = "Sam", lastName = "Lee", email = email,
            emailConfirmation = email, dateOfBirth = GregorianCalendar(1980, 4, 17).time, country = "CA",
            timeZone = TimeZone.getTimeZone("America/Toronto"), isTermsAccepted = true)
        ViewModels.getViewModel(activity, RegistrationViewModel::class.java).submitRegistration(data)
        return AppTest.nextStartedActivity()
    }

    @Test
    fun newPatientGetsActivationMailAndCheckInboxScreen() {
        val next = register("sam@example.com")

        assertEquals(ActivationEmailActivity::class.java.name, next.component?.className)
        val mail = URL("${localServer.server.baseUrl()}/outbox?to=sam@example.com").readText()
        assertTrue(mail, mail.contains("Activate your myAir account"))
    }

    @Test
    fun existingSignInAccountOpensOktaPage() {
        val next = register("linked@example.com")

        assertEquals(OktaRegistrationWebViewActivity::class.java.name, next.component?.className)
        assertTrue(next.getStringExtra(OktaRegistrationWebViewActivity.EXTRA_OKTA_REGISTRATION_URL)!!.endsWith("/success.html"))
    }
}
