package com.dorvedor.mon.presentation.workflow.authentication.forgotpassword

import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.testsupport.AppTest
import java.net.URL
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J7: forgot password sends the reset link to the patient and shows the link-sent confirmation. */
@RunWith(RobolectricTestRunner::class)
class ForgotPasswordActivityTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule()

    @Test
    fun sendLinkMailsResetLinkAndShowsConfirmation() {
        AppTest.launch() // loads metadata.json as the app does before this screen
        val activity = Robolectric.buildActivity(ForgotPasswordActivity::class.java).setup().get()

        // As the fragment's send-link button does.
        ViewModels.getViewModel(activity, ForgotPasswordViewModel::class.java).requestPasswordReset(AppTest.EMAIL)

        AppTest.await {
            URL("${localServer.server.baseUrl()}/outbox?to=${AppTest.EMAIL}").readText().takeIf { it.contains("/resetPassword?token=") }
        }
        AppTest.await { activity.supportFragmentManager.fragments.firstOrNull { it is ForgotPasswordConfirmationFragment } }
    }
}
