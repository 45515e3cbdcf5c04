package com.dorvedor.mon.presentation.workflow.patient.profile.changeemail

import com.dorvedor.mon.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URL

/** Change e-mail through the form's view model (portal Patient/ChangeEmail): the new address gets the confirmation mail. */
@RunWith(RobolectricTestRunner::class)
class ChangeEmailTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    @Test
    fun newAddressGetsConfirmationMail() {
        val viewModel = ChangeEmailViewModel()
        viewModel.newEmail = "pat.new@example.com"
        viewModel.confirmEmail = "pat.other@example.com"
        viewModel.updateEmailAddress()
        assertEquals(false, viewModel.areFieldsValid.value)
        assertEquals(false, viewModel.progressViewState.value?.isLoading)

        viewModel.confirmEmail = "pat.new@example.com"
        viewModel.updateEmailAddress()
        val state = AppTest.await { viewModel.progressViewState.value?.takeIf { !it.isLoading && it.response != null } }
        assertEquals(true, state.response?.isSuccessful)
        assertTrue(state.content?.entity?.resendLink.orEmpty().contains("/V1/Patient/ChangeEmail/resend?token="))
        val mail = URL(localServer.server.baseUrl() + "/outbox?to=pat.new@example.com").readText()
        assertTrue(mail, mail.contains("Confirm the change from " + AppTest.EMAIL))
    }
}
