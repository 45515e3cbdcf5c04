package com.dorvedor.mon.presentation.workflow.patient.profile.downloaddata

import com.dorvedor.mon.testsupport.AppTest
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Download my data: the export request sent through the screen's view model (portal V2 DataExport), mailed to the patient. */
@RunWith(RobolectricTestRunner::class)
class DownloadDataTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    @Test
    fun exportIsMailedToPatient() {
        val viewModel = DownloadDataViewModel()
        assertEquals(AppTest.EMAIL, viewModel.email)
        viewModel.requestDownloadData()

        val state = AppTest.await { viewModel.progressViewState.value?.takeIf { !it.isLoading && it.response != null } }
        assertEquals(true, state.response?.isSuccessful)
        val mail = URL(localServer.server.baseUrl() + "/outbox?to=" + AppTest.EMAIL).readText()
        assertTrue(mail, mail.contains("Your myAir data"))
    }
}
