package com.dorvedor.mon.presentation.workflow.patient.profile.contactsupport

import com.dorvedor.mon.data.objects.ContactSupportRequest
import com.dorvedor.mon.testsupport.AppTest
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Contact support form sent through the screen's view model to the portal's Patient/SupportRequest. */
@RunWith(RobolectricTestRunner::class)
class ContactMyAirSupportTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    @Test
    fun requestReachesSupport() {
        val viewModel = ContactMyAirSupportViewModel()
        viewModel.sendContactContactSupportRequest(ContactSupportRequest(firstName = "Pat", emailAddress = AppTest.EMAIL,
            faqCategory = "Mask", description = "My mask leaks at night"))

        val state = AppTest.await { viewModel.progressViewState.value?.takeIf { !it.isLoading && it.response != null } }
        assertEquals(true, state.response?.isSuccessful)
        val mail = URL(localServer.server.baseUrl() + "/outbox?to=support@myair.example").readText()
        assertTrue(mail, mail.contains("Mask: My mask leaks at night"))
    }
}
