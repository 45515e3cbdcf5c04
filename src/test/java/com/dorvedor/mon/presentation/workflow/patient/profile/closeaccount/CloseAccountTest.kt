/*
 * Robolectric tests for closing the account against a local server that keeps sent mail in an
 * outbox. Two tests call the view model: a wrong password leaves the user in place, the right one
 * removes it, and any feedback is mailed to the account's address. The third drives the screen:
 * its two links start the download-data and privacy notice screens, Close account moves on to the
 * password step, and a wrong password there shows an inline message and adds no dialog.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.closeaccount

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dorvedor.mon.data.model.PolicyType
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.workflow.authentication.termsofuse.TermsOfUseWebViewActivity
import com.dorvedor.mon.presentation.workflow.patient.profile.downloaddata.DownloadDataActivity
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.myair.canada.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.net.URL

/** Close account (portal V2 DeleteAccount) through the screen's view model: a wrong password keeps it (told on the password step), the right one closes it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CloseAccountTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    private fun close(viewModel: CloseAccountViewModel, password: String): Boolean? {
        // Clears the previous attempt's finished state; otherwise the await below would return at
        // once with the earlier result.
        viewModel.progressViewState.value = null
        viewModel.requestCloseAccount(password)
        // Yields isSuccessful of the finished response, or null if the response lacks a success
        // flag.
        return AppTest.await { viewModel.progressViewState.value?.takeIf { !it.isLoading && it.response != null } }.response?.isSuccessful
    }

    @Test
    fun rightPasswordClosesAccount() {
        val viewModel = CloseAccountViewModel()
        // Feedback is given once, before both attempts, and it stays in the view model across the
        // failed one; the mail check below shows it was sent with the successful close.
        viewModel.updateFeedback("Moving abroad")
        assertEquals(false, close(viewModel, "Not-My-Password-1"))
        // After the wrong password the current user is still present.
        assertTrue(RMONApplication.requireFactory().syncController.getCurrentUser() != null)

        assertEquals(true, close(viewModel, AppTest.PASSWORD))
        assertEquals(null, RMONApplication.requireFactory().syncController.getCurrentUser())
        // The feedback mail goes to the account's own address.
        val mail = URL(localServer.server.baseUrl() + "/outbox?to=" + AppTest.EMAIL).readText()
        assertTrue(mail, mail.contains("Feedback received: Moving abroad"))
    }

    @Test
    fun accountClosesWithoutFeedback() {
        // Feedback never given to the view model (as on a password step restored with a new one) is sent empty.
        assertEquals(true, close(CloseAccountViewModel(), AppTest.PASSWORD))
        assertEquals(null, RMONApplication.requireFactory().syncController.getCurrentUser())
    }

    @Test
    fun linksOpenDownloadDataAndPrivacyNoticeAndPasswordStepTellsWrongPassword() {
        val screen = Robolectric.buildActivity(CloseAccountActivity::class.java).setup().get()
        assertTrue(AppTest.draw(screen, "close_account").containsAll(listOf(screen.getString(R.string.label_before_closing), screen.getString(R.string.close_account_button))))
        assertEquals(screen.getString(R.string.close_account_feedback_hint), screen.findViewById<TextView>(R.id.et_my_feedback).hint?.toString())
        // tapLink touches the span with that text inside the description's clickable text.
        AppTest.tapLink(screen.findViewById<TextView>(R.id.before_closing_descr), "download your data")
        assertEquals(DownloadDataActivity::class.java.name, AppTest.nextStartedActivity().component?.className)

        AppTest.tapLink(screen.findViewById<TextView>(R.id.how_to_close_descr), "Privacy notice")
        val policy = AppTest.nextStartedActivity()
        assertEquals(TermsOfUseWebViewActivity::class.java.name, policy.component?.className)
        // The policy screen receives the privacy policy's path as its policy type.
        assertEquals(PolicyType.PRIVACY_POLICY.path, policy.getStringExtra(BaseActivity.POLICY_TYPE))

        // Close account goes on to the step that asks for the password.
        AppTest.tap(screen.window.decorView, screen.findViewById(R.id.btn_close_account))
        // The password step appears asynchronously, so the wait lasts until its confirm button
        // exists.
        AppTest.await { screen.findViewById<View>(R.id.btn_close_account_confirm) }
        assertTrue(screen.getString(R.string.label_confirm_close_account_instruction) in AppTest.draw(screen, "close_account_confirm"))

        // A wrong password is told on the step itself (no error dialog comes), and the account stays open.
        val dialogs = screen.supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
        screen.findViewById<TextView>(R.id.etPassword).text = "Not-My-Password-1"
        AppTest.tap(screen.window.decorView, screen.findViewById(R.id.btn_close_account_confirm))
        // Waits until the inline invalid-password message becomes visible.
        AppTest.await { screen.findViewById<View>(R.id.close_account_invalid_password).takeIf { it.visibility == View.VISIBLE } }
        assertTrue(screen.getString(R.string.label_close_account_invalid_password) in AppTest.draw(screen, "close_account_wrong_password"))
        assertEquals(dialogs, screen.supportFragmentManager.fragments.filterIsInstance<DialogFragment>())
        assertTrue(RMONApplication.requireFactory().syncController.getCurrentUser() != null)
    }
}
