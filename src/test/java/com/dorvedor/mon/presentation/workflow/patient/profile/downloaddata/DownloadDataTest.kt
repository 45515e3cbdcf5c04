/*
 * Drives the download-data screen against a local server with a signed-in user, checking both what
 * the screen draws and what it causes outside the app. The first test taps the request button and
 * waits for the confirmation view to appear. It then reads the server's mail outbox for the
 * patient's address and taps Done. The second test taps links inside two description texts and
 * checks which activity each one starts. Each test builds its own activity, so the two tests share
 * only the server rule.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.downloaddata

import android.view.View
import android.widget.TextView
import com.dorvedor.mon.data.model.PolicyType
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.workflow.authentication.termsofuse.TermsOfUseWebViewActivity
import com.dorvedor.mon.presentation.workflow.patient.profile.contactsupport.ContactMyAirSupportActivity
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.myair.canada.R
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Download my data: the screen's button sends the export request (portal V2 DataExport), mailed to the patient, and the
 * confirmation says so; its Done closes the screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DownloadDataTest {
    /**
     * A fresh rule runs for each test; it supplies the signed-in user and the server whose outbox
     * the first test reads.
     */
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    @Test
    fun exportIsMailedToPatient() {
        val screen = Robolectric.buildActivity(DownloadDataActivity::class.java).setup().get()
        val root = screen.window.decorView
        // The request screen must show the patient's address before the tap, because that address
        // is where the export is mailed.
        assertTrue(AppTest.draw(screen, "download_data").contains(AppTest.EMAIL))
        AppTest.tap(root, screen.findViewById(R.id.btn_download_data))

        // The confirmation view exists only after the request has been answered, so its appearance
        // is what the test waits on; await gives back the view once the lookup is non-null.
        val done = AppTest.await { screen.findViewById<View>(R.id.btn_download_data_confirmation) }
        val shown = AppTest.draw(screen, "download_data_confirmation")
        assertTrue(shown.toString(), shown.containsAll(listOf(screen.getString(R.string.label_data_packaged),
            screen.getString(R.string.label_data_requested), screen.getString(R.string.label_button_done))))
        // The mail is checked on the server rather than on the screen, which shows that the
        // request reached the server with the patient's address.
        val mail = URL(localServer.server.baseUrl() + "/outbox?to=" + AppTest.EMAIL).readText()
        assertTrue(mail, mail.contains("Your myAir data"))
        AppTest.tap(root, done)
        // Done finishes the activity instead of going back to the request view.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun linksOpenPrivacyNoticeAndContactSupport() {
        val screen = Robolectric.buildActivity(DownloadDataActivity::class.java).setup().get()
        assertTrue(screen.getString(R.string.download_my_data) in AppTest.draw(screen, "download_data"))
        // The privacy link sits inside the description text, so it is reached through that text
        // view rather than through a button of its own.
        AppTest.tapLink(screen.findViewById<TextView>(R.id.data_download_description), "Privacy notice")
        val policy = AppTest.nextStartedActivity()
        assertEquals(TermsOfUseWebViewActivity::class.java.name, policy.component?.className)
        // The web-view screen serves several policies, and this extra picks which one it shows,
        // here the privacy notice.
        assertEquals(PolicyType.PRIVACY_POLICY.path, policy.getStringExtra(BaseActivity.POLICY_TYPE))

        AppTest.tapLink(screen.findViewById<TextView>(R.id.no_email_description), "Contact support")
        assertEquals(ContactMyAirSupportActivity::class.java.name, AppTest.nextStartedActivity().component?.className)
    }
}
