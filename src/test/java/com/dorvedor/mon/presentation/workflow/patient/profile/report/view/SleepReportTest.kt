package com.dorvedor.mon.presentation.workflow.patient.profile.report.view

import com.dorvedor.mon.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sleep report from history: the PDF downloaded through the screen's view model (portal Patient/SummaryReport) to a file. */
@RunWith(RobolectricTestRunner::class)
class SleepReportTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    @Test
    fun reportIsSavedAsPdf() {
        val viewModel = SleepReportViewModel()
        viewModel.fileLiveData!!.observeForever { }
        viewModel.downloadFileLiveData()

        val file = AppTest.await { viewModel.fileLiveData!!.value?.takeIf { !it.isLoading }?.content?.file }
        assertTrue(String(file.readBytes().copyOf(5)) == "%PDF-")
    }
}
