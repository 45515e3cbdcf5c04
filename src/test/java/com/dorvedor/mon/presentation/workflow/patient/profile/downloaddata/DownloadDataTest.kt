package com.dorvedor.mon.presentation.workflow.patient.profile.downloaddata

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

/** Download my data: the export request sent through the screen's view model (portal V2 DataExport), mailed to the patient. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    @Test
    fun linksOpenPrivacyNoticeAndContactSupport() {
        val screen = Robolectric.buildActivity(DownloadDataActivity::class.java).setup().get()
        assertTrue(screen.getString(R.string.download_my_data) in AppTest.draw(screen, "download_data"))
        AppTest.tapLink(screen.findViewById<TextView>(R.id.data_download_description), "Privacy notice")
        val policy = AppTest.nextStartedActivity()
        assertEquals(TermsOfUseWebViewActivity::class.java.name, policy.component?.className)
        assertEquals(PolicyType.PRIVACY_POLICY.path, policy.getStringExtra(BaseActivity.POLICY_TYPE))

        AppTest.tapLink(screen.findViewById<TextView>(R.id.no_email_description), "Contact support")
        assertEquals(ContactMyAirSupportActivity::class.java.name, AppTest.nextStartedActivity().component?.className)
    }
}
