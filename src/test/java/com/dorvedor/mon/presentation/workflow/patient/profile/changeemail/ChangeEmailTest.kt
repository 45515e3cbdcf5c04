/*
 * Robolectric tests of the change-e-mail flow against a local server with a signed-in user. They
 * cover the form view model's validation and submission, the wall screen that resends the link and
 * leads to sign in, the sign-in button on the complete screen, the mailed link followed through
 * ExternalUrlHandlerActivity and LaunchActivity into HyperdriveLinkWebViewActivity, and that
 * activity loading the URL of a new intent. Mails are checked by reading the server's /outbox
 * endpoint filtered by recipient. The count of two mails in the wall test relies on the outbox
 * holding only the mails sent within that test.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.changeemail

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.workflow.authentication.launch.ExternalUrlHandlerActivity
import com.dorvedor.mon.presentation.workflow.authentication.launch.LaunchActivity
import com.dorvedor.mon.presentation.workflow.authentication.login.LoginActivity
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** Change e-mail through the form's view model (portal Patient/ChangeEmail): the new address gets the confirmation mail. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChangeEmailTest {
    /**
     * Supplies the signed-in account whose address appears in the confirmation mail as the old
     * e-mail.
     */
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    @Test
    fun newAddressGetsConfirmationMail() {
        val viewModel = ChangeEmailViewModel()
        viewModel.newEmail = "pat.new@example.com"
        viewModel.confirmEmail = "pat.other@example.com"
        // With the two addresses different, validation fails and no request starts, so isLoading
        // stays false.
        viewModel.updateEmailAddress()
        assertEquals(false, viewModel.areFieldsValid.value)
        assertEquals(false, viewModel.progressViewState.value?.isLoading)

        // Matching the confirmation to the new address makes the same call pass validation and
        // reach the server.
        viewModel.confirmEmail = "pat.new@example.com"
        viewModel.updateEmailAddress()
        val state = AppTest.await { viewModel.progressViewState.value?.takeIf { !it.isLoading && it.response != null } }
        assertEquals(true, state.response?.isSuccessful)
        // The response carries a resend link with a token query, which the wall screen uses later.
        assertTrue(state.content?.entity?.resendLink.orEmpty().contains("/V1/Patient/ChangeEmail/resend?token="))
        // The outbox is read with a blocking GET, filtered by recipient, to prove that the new
        // address got the mail.
        val mail = URL(localServer.server.baseUrl() + "/outbox?to=pat.new@example.com").readText()
        assertTrue(mail, mail.contains("Confirm the change from " + AppTest.EMAIL))
    }

    /**
     * Returns every mail sent to the given recipient as one text body, which callers search with
     * plain or regex matches.
     */
    private fun mails(to: String) = URL(localServer.server.baseUrl() + "/outbox?to=" + to).readText()

    @Test
    fun wallResendsTheLinkThenLeadsToSignIn() {
        // Built with create, start and resume only, leaving out the postCreate and visible steps
        // that setup would add.
        val form = Robolectric.buildActivity(ChangeEmailActivity::class.java).create().start().resume().get()
        val viewModel = ViewModels.getViewModel(form, ChangeEmailViewModel::class.java)
        viewModel.newEmail = NEW_EMAIL
        viewModel.confirmEmail = NEW_EMAIL
        viewModel.updateEmailAddress()
        // A successful submission moves on to the wall screen; the intent it started is captured
        // from the form's shadow.
        val wallIntent = AppTest.await { shadowOf(form).nextStartedActivity }
        assertEquals(ChangeEmailWallActivity::class.java.name, wallIntent.component?.className)

        val wall = Robolectric.buildActivity(ChangeEmailWallActivity::class.java, wallIntent).create().start().resume().get()
        val wallModel = ViewModels.getViewModel(wall, ChangeEmailWallViewModel::class.java)
        wallModel.resendChangeEmailLink()
        val state = AppTest.await { wallModel.progressViewState.value?.takeIf { !it.isLoading && it.response != null } }
        assertEquals(true, state.response?.isSuccessful)
        // Two confirmation mails are expected, one from the submission and one from the resend.
        assertEquals(2, Regex("Confirm the change from").findAll(mails(NEW_EMAIL)).count())

        assertTrue(AppTest.draw(wall, "change_email_wall").containsAll(listOf(wall.getString(R.string.label_change_email_wall_activate_new_email), "Sign in")))
        // Completing the wall leads to the sign-in screen.
        wallModel.onComplete()
        assertEquals(LoginActivity::class.java.name, AppTest.await { shadowOf(wall).nextStartedActivity }.component?.className)
    }

    @Test
    @Config(qualifiers = "w1080dp-h2280dp-mdpi")
    fun completeScreenSignInLeadsToLogin() {
        // The extra carries the new address to the complete screen.
        val intent = Intent(RuntimeEnvironment.getApplication(), CompleteChangeEmailActivity::class.java).putExtra("com.dorvedor.mon.ui.signin.email", NEW_EMAIL)
        val screen = Robolectric.buildActivity(CompleteChangeEmailActivity::class.java, intent).setup().get()
        assertTrue(AppTest.draw(screen, "complete_change_email").contains("Sign in"))

        // The tap goes through the root view to the button, instead of calling performClick on the
        // button directly.
        AppTest.tap(screen.window.decorView.rootView, screen.findViewById(R.id.change_email_wall_sign_in_btn))
        assertEquals(LoginActivity::class.java.name, AppTest.await { shadowOf(screen).nextStartedActivity }.component?.className)
    }

    @Test
    fun mailedLinkOpensTheChangeEmailPage() {
        val viewModel = ChangeEmailViewModel()
        viewModel.newEmail = NEW_EMAIL
        viewModel.confirmEmail = NEW_EMAIL
        viewModel.updateEmailAddress()
        AppTest.await { viewModel.progressViewState.value?.takeIf { !it.isLoading && it.response?.isSuccessful == true } }
        // Takes the first URL in the mail up to whitespace or a quote, and requires a change_email
        // path with a token made of word characters and hyphens.
        val link = Regex("http[^\\s\"]+/change_email\\?token=[\\w-]+").find(mails(NEW_EMAIL))!!.value

        // The handler starts LaunchActivity with the link, and that intent is used to build the
        // launch screen.
        Robolectric.buildActivity(ExternalUrlHandlerActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()
        Robolectric.buildActivity(LaunchActivity::class.java, AppTest.nextStartedActivity()).create().start().resume()
        // Skips other started intents until the link page appears.
        val page = AppTest.await { AppTest.nextStartedActivity().takeIf { it.component?.className == HyperdriveLinkWebViewActivity::class.java.name } }
        val activity = Robolectric.buildActivity(HyperdriveLinkWebViewActivity::class.java, page).create().start().resume().get()
        val web = AppTest.await { webViewIn(activity.window.decorView) }
        // The web page must load the mailed link exactly as it was sent.
        assertEquals(link, shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun openPageLoadsTheUrlOfANewIntent() {
        // Distinct tokens tell the two loads apart.
        val first = localServer.server.baseUrl() + "/change_email?token=first"
        val second = localServer.server.baseUrl() + "/change_email?token=second"
        val page = Intent(RuntimeEnvironment.getApplication(), HyperdriveLinkWebViewActivity::class.java)
        // Copies of the base intent are used, so each URL extra stays on its own intent.
        val controller = Robolectric.buildActivity(HyperdriveLinkWebViewActivity::class.java, Intent(page).putExtra(HyperdriveLinkWebViewActivity.INTENT_URL, first)).setup()
        assertEquals(first, shadowOf(AppTest.await { controller.get().webView }).lastLoadedUrl)

        // The new intent goes to the same activity, and its web view must then show the second
        // URL.
        controller.newIntent(Intent(page).putExtra(HyperdriveLinkWebViewActivity.INTENT_URL, second))
        assertEquals(second, shadowOf(AppTest.await { controller.get().webView }).lastLoadedUrl)
    }

    /**
     * Returns the first WebView found depth-first, or null if the tree has none.
     */
    private fun webViewIn(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webViewIn(view.getChildAt(it)) }
        else -> null
    }

    private companion object {
        /**
         * Used by several tests as both the new and the confirming address.
         */
        const val NEW_EMAIL = "pat.new@example.com"
    }
}
