/*
 * Exercises the registration form. register launches the app, waits for the form's list to be
 * built, submits fixed patient data through the view model and returns the activity that
 * registration started. The tests then only check where that goes and what the outbox holds. The
 * consent tests scroll to the last row, find the consent row by its text, and tap its links or its
 * checkbox. The opt-in test replaces the loaded metadata in the view model's LiveData with
 * countries that lack that setting, then fills the form's data and submits through the list's
 * button.
 */
package com.dorvedor.mon.presentation.workflow.authentication.registration

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.data.model.PolicyType
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import com.dorvedor.mon.presentation.workflow.authentication.activationemail.ActivationEmailActivity
import com.dorvedor.mon.presentation.workflow.authentication.termsofuse.TermsOfUseWebViewActivity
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

/**
 * J8: the registration form's data, submitted as the form's create-account button does, registers the patient: a new
 * address gets the activation mail and the "check your inbox" screen; J10: an address that already has a sign-in
 * account goes on to the Okta page that joins it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MyAirRegistrationActivityTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule()

    private fun register(email: String): Intent {
        AppTest.launch() // loads metadata.json as the app does before this screen
        val activity = Robolectric.buildActivity(MyAirRegistrationActivity::class.java).setup().get()
        // The form is built from the metadata it loads when shown; a submit while that load runs is dropped.
        AppTest.await { activity.findViewById<RecyclerView>(R.id.recycler_view_create_account)?.adapter }
        // GregorianCalendar months start at 0, so month index 4 is the fifth month.
        val data = PatientRegistrationData(firstName = "Sam", lastName = "Lee", email = email,
            emailConfirmation = email, dateOfBirth = GregorianCalendar(1980, 4, 17).time, country = "CA",
            timeZone = TimeZone.getTimeZone("America/Toronto"), isTermsAccepted = true)
        ViewModels.getViewModel(activity, RegistrationViewModel::class.java).submitRegistration(data)
        // The next started activity decides each caller's outcome.
        return AppTest.nextStartedActivity()
    }

    @Test
    fun newPatientGetsActivationMailAndCheckInboxScreen() {
        val next = register("sam@example.com")

        assertEquals(ActivationEmailActivity::class.java.name, next.component?.className)
        val mail = URL("${localServer.server.baseUrl()}/outbox?to=sam@example.com").readText()
        // The mail text is the failure message if the subject is missing.
        assertTrue(mail, mail.contains("Activate your myAir account"))
    }

    @Test
    fun existingSignInAccountOpensOktaPage() {
        val next = register("linked@example.com")

        assertEquals(OktaRegistrationWebViewActivity::class.java.name, next.component?.className)
        // Only the ending of the page address is checked, so the server's base address can vary.
        assertTrue(next.getStringExtra(OktaRegistrationWebViewActivity.EXTRA_OKTA_REGISTRATION_URL)!!.endsWith("/success.html"))
    }

    @Test
    fun consentLinksOpenTermsAndPrivacy() {
        AppTest.launch()
        val form = Robolectric.buildActivity(MyAirRegistrationActivity::class.java).setup().get()
        val list = AppTest.await { form.findViewById<RecyclerView>(R.id.recycler_view_create_account)?.takeIf { it.adapter != null } }
        // The consent row is the last one; scrolling makes the RecyclerView bind it so that it
        // appears among the children.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        AppTest.draw(form, "registration")
        val consent = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.item_list_field) }
            .single { it.text.startsWith("I agree to the Terms of use") }
        // Each link text is paired with the policy whose path the web view screen must receive.
        for ((link, policy) in listOf("Terms of use" to PolicyType.TERMS_OF_USE, "Privacy policy" to PolicyType.PRIVACY_POLICY)) {
            AppTest.tapLink(consent, link)
            val opened = AppTest.nextStartedActivity()
            assertEquals(TermsOfUseWebViewActivity::class.java.name, opened.component?.className)
            // The screen receives the policy's path value, not the enum name.
            assertEquals(policy.path, opened.getStringExtra(BaseActivity.POLICY_TYPE))
        }
    }

    /** A country whose metadata leaves the health-data opt-in unset shows no opt-in box, and the filled form is sent. */
    @Test
    fun countryWithoutOptInSettingCanCreateAccount() {
        AppTest.launch()
        RMONApplication.requireFactory().dataController.setCountryCode(AppTest.COUNTRY) // as the country picker stores it
        val activity = Robolectric.buildActivity(MyAirRegistrationActivity::class.java).setup().get()
        val list = AppTest.await { activity.findViewById<RecyclerView>(R.id.recycler_view_create_account)?.takeIf { it.adapter != null } }
        val viewModel = ViewModels.getViewModel(activity, RegistrationViewModel::class.java)
        // The list has been built, so the loaded metadata must be present here.
        val metaData = viewModel.metaDataProgress.value!!.content!!
        // Copies every country with its opt-in setting set to null and everything else unchanged.
        val countries = metaData.countries!!.map { it.copy(requireProcessHealthDataOptIn = null) }.toTypedArray()
        // Setting the value directly replaces the loaded response with a successful one that
        // carries the edited countries.
        viewModel.metaDataProgress.value = ProgressViewState(false, RMONResponse.successResponse(metaData.copy(countries = countries)))
        // Fills the form by setting fields on its patient data object instead of typing into its
        // rows.
        activity.supportFragmentManager.fragments.filterIsInstance<MyAirRegistrationFragment>().single().getPatientDataOrNull()!!.apply {
            firstName = "Sam"
            lastName = "Lee"
            email = "sam@example.com"
            emailConfirmation = email
            dateOfBirth = GregorianCalendar(1980, 4, 17).time
        }
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        AppTest.draw(activity, "registration-no-opt-in")
        val consent = (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.item_list_field)?.text?.startsWith("I agree to the Terms of use") == true }
        // Only the terms checkbox is ticked; with the setting unset there is no opt-in box to
        // tick.
        consent.findViewById<View>(R.id.item_list_check_box).performClick()
        AppTest.draw(activity, "registration-no-opt-in-terms")
        // Clicking the list's button submits the form as the create-account button does for a
        // user.
        list.findViewById<View>(R.id.item_list_button).performClick()

        // Reaching the inbox screen shows the submit went through without the opt-in setting.
        assertEquals(ActivationEmailActivity::class.java.name, AppTest.nextStartedActivity().component?.className)
    }
}
