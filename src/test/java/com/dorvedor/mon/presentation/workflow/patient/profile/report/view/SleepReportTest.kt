/*
 * Opens the sleep report the way the history screen does: its right-hand action starts the report
 * activity, and the test builds that activity from the started intent. It waits for the report
 * fragment, whose arguments hold the downloaded file's URI. It then checks that the file starts
 * with the PDF signature. Sharing is tested by registering a handler that accepts PDFs, so the
 * send action has a target. Retry is tested by asking the server again and waiting for a different
 * fragment.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.report.view

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import com.dorvedor.mon.presentation.workflow.patient.dashboard.history.HistoryActivity
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.myair.canada.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Sleep report from history (portal Patient/SummaryReport): the PDF is downloaded, shown in the viewer and shared from its menu. */
@RunWith(RobolectricTestRunner::class)
class SleepReportTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    @Test
    fun reportIsShownAndShared() {
        val history = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        // The intent is taken from what the history screen starts, so the report activity gets the
        // same extras as it would in the app.
        history.modalRightText!!.performClick()
        val intent = AppTest.await { shadowOf(history).nextStartedActivity }
        val screen = Robolectric.buildActivity(SleepReportActivity::class.java, intent).setup().get()

        val viewer = AppTest.await { screen.supportFragmentManager.fragments.filterIsInstance<SleepReportFragment>().firstOrNull() }
        val pdf = viewer.requireArguments().getParcelable<Uri>(SleepReportFragment.PDF_FILE)!!
        // Only the first five bytes are read, because every PDF file starts with this marker.
        assertTrue(String(RuntimeEnvironment.getApplication().contentResolver.openInputStream(pdf)!!.use { it.readNBytes(5) }) == "%PDF-")

        // A mail app on the phone that takes the shared PDF.
        val mail = ComponentName("org.example.mail", "org.example.mail.Compose")
        // This registers an activity for SEND with the PDF type, so the package manager has a
        // handler to resolve the share to.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
            addActivityIfNotPresent(mail)
            addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SEND, "application/pdf").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
        // The menu action is run directly, without drawing the toolbar.
        screen.toolbar!!.menu.performIdentifierAction(R.id.action_send, 0)
        val share = AppTest.await { shadowOf(screen).nextStartedActivity }
        assertEquals(Intent.ACTION_SEND, share.action)
        // The shared stream is a URI from the app's file provider, not a raw file path.
        assertEquals("com.dorvedor.myair.canada.fileprovider", share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)?.authority)
    }

    @Test
    fun retryDownloadsTheReportAgain() {
        val history = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        history.modalRightText!!.performClick()
        val screen = Robolectric.buildActivity(SleepReportActivity::class.java, AppTest.await { shadowOf(history).nextStartedActivity }).setup().get()
        val first = AppTest.await { screen.supportFragmentManager.fragments.filterIsInstance<SleepReportFragment>().firstOrNull() }

        // The error dialog's retry asks for the report again on the same screen.
        screen.remakeServerCall()
        // A new fragment, different by identity from the first, shows that the new download
        // replaced the old view.
        val again = AppTest.await { screen.supportFragmentManager.fragments.filterIsInstance<SleepReportFragment>().firstOrNull { it !== first } }
        val pdf = again.requireArguments().getParcelable<Uri>(SleepReportFragment.PDF_FILE)!!
        assertTrue(String(RuntimeEnvironment.getApplication().contentResolver.openInputStream(pdf)!!.use { it.readNBytes(5) }) == "%PDF-")
    }
}
