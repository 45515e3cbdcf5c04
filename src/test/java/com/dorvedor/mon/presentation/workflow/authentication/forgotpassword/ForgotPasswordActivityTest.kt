/*
 * Walks the forgot-password screen in a single test. An invalid address shows the field error, and
 * a valid one clears it. The country row starts the picker, and the send button mails a reset link
 * that must appear in the local server's outbox. Once the mail has arrived, the test waits for the
 * confirmation fragment's view and checks its text. Each draw returns the screen's drawn texts,
 * which the assertions search.
 */
package com.dorvedor.mon.presentation.workflow.authentication.forgotpassword

import android.view.View
import android.widget.EditText
import com.dorvedor.mon.presentation.workflow.authentication.countrylookup.CountryLookupActivity
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.myair.canada.R
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * J7: forgot password sends the reset link to the patient and shows the link-sent confirmation; a bad address shows its
 * error, and the country row opens the country picker.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ForgotPasswordActivityTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule()

    @Test
    fun sendLinkMailsResetLinkAndShowsConfirmation() {
        AppTest.launch() // loads metadata.json as the app does before this screen
        val activity = Robolectric.buildActivity(ForgotPasswordActivity::class.java).setup().get()
        val root = activity.window.decorView
        val email = activity.findViewById<EditText>(R.id.forgot_password_textfield_email)

        val error = activity.getString(R.string.label_forgot_password_email_error)
        email.setText("not-an-address")
        // No button is pressed: the error must appear from the text change alone.
        assertTrue(AppTest.draw(activity, "forgot_password_error").contains(error))

        email.setText(AppTest.EMAIL)
        val form = AppTest.draw(activity, "forgot_password")
        assertTrue(form.contains(activity.getString(R.string.label_country_title)))
        assertFalse(form.contains(error))
        AppTest.tap(root, activity.findViewById(R.id.country_selection))
        // Only the picker's start is checked; the picker is never built, and this same screen goes
        // on to send.
        assertEquals(CountryLookupActivity::class.java.name, AppTest.nextStartedActivity().component?.className)
        AppTest.tap(root, activity.findViewById<View>(R.id.forgot_password_send_link_button))

        AppTest.await {
            // Polls the outbox until a mail carries the reset-token path; takeIf returns null
            // until then, which keeps await waiting.
            URL("${localServer.server.baseUrl()}/outbox?to=${AppTest.EMAIL}").readText().takeIf { it.contains("/resetPassword?token=") }
        }
        // Waits until the confirmation fragment exists and has a view before drawing the screen.
        AppTest.await { activity.supportFragmentManager.fragments.firstOrNull { it is ForgotPasswordConfirmationFragment }?.view }
        assertTrue(AppTest.draw(activity, "forgot_password_link_sent").contains(activity.getString(R.string.label_forgot_password_link_sent)))
    }
}
