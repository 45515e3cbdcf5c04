package com.dorvedor.mon.presentation.workflow.patient.profile.closeaccount

import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URL

/** Close account (portal V2 DeleteAccount) through the screen's view model: a wrong password keeps it, the right one closes it. */
@RunWith(RobolectricTestRunner::class)
class CloseAccountTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    private fun close(viewModel: CloseAccountViewModel, password: String): Boolean? {
        viewModel.progressViewState.value = null
        viewModel.requestCloseAccount(password)
        return AppTest.await { viewModel.progressViewState.value?.takeIf { !it.isLoading && it.response != null } }.response?.isSuccessful
    }

    @Test
    fun rightPasswordClosesAccount() {
        val viewModel = CloseAccountViewModel()
        viewModel.updateFeedback("Moving abroad")
        assertEquals(false, close(viewModel, "Not-My-Password-1"))
        assertTrue(RMONApplication.requireFactory().syncController.getCurrentUser() != null)

        assertEquals(true, close(viewModel, AppTest.PASSWORD))
        assertEquals(null, RMONApplication.requireFactory().syncController.getCurrentUser())
        val mail = URL(localServer.server.baseUrl() + "/outbox?to=" + AppTest.EMAIL).readText()
        assertTrue(mail, mail.contains("Feedback received: Moving abroad"))
    }
}
