/*
 * Exercises the welcome screen. Its two buttons must start the country picker with the
 * registration or the sign-in flag, a demo device must bring up the rooted-phone dialog, and
 * recreating the screen after the picker was started must not start the picker again. Results are
 * read from Robolectric's started-activity queue, so these tests check what was queued to start
 * rather than what ends up on screen.
 */
package com.dorvedor.mon.presentation.workflow.authentication.welcome

import android.os.Looper
import android.view.View
import com.dorvedor.mon.presentation.workflow.authentication.countrylookup.CountryLookupActivity
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.mon.testsupport.DemoDevice
import com.dorvedor.myair.canada.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** J3: the welcome screen's buttons start the country picker, flagged for registration or for sign-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WelcomeActivityTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule()

    /**
     * Builds a fresh welcome screen through its full setup lifecycle and clicks the view with the
     * given id. The returned Boolean is performClick's result and is not used.
     */
    private fun click(id: Int) =
        Robolectric.buildActivity(WelcomeActivity::class.java).setup().get().findViewById<View>(id).performClick()

    @Test
    fun createAccountOpensCountryLookupForRegistration() {
        click(R.id.welcome_create_account)

        val next = AppTest.nextStartedActivity()
        assertEquals(CountryLookupActivity::class.java.name, next.component?.className)
        // The default of false means a missing extra fails the assertion instead of passing it.
        assertTrue(next.getBooleanExtra("com.dorvedor.mon.ui.is_registering", false))
    }

    @Test
    fun signInWithoutCountryOpensCountryLookupForSignIn() {
        click(R.id.welcome_sign_in)

        val next = AppTest.nextStartedActivity()
        assertEquals(CountryLookupActivity::class.java.name, next.component?.className)
        assertTrue(next.getBooleanExtra("com.dorvedor.mon.ui.is_signing_in", false))
    }

    @Test
    fun rootedPhoneWarningShowsItsMessage() {
        DemoDevice.switchOn() // the demo session counts the phone as rooted
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // Waits until a ConfirmDialog fragment has created its dialog; finding the fragment alone
        // is not enough, because the window drawn next only exists once the dialog does.
        val dialog = AppTest.await { welcome.supportFragmentManager.fragments.filterIsInstance<ConfirmDialog>().firstOrNull()?.dialog }
        assertTrue(AppTest.draw(dialog.window!!.decorView, "root_warning").contains(welcome.getString(R.string.phone_rooted_error_message)))
    }

    /** Back on the welcome screen from the picker and turned (made again), it does not open the picker again. */
    @Test
    fun turnedWelcomeDoesNotReopenPicker() {
        val controller = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        controller.get().findViewById<View>(R.id.welcome_sign_in).performClick()
        assertEquals(CountryLookupActivity::class.java.name, AppTest.nextStartedActivity().component?.className)

        // recreate() destroys the activity and builds it again from saved state, as a rotation
        // would. Idling the main looper then lets any start the new instance posts reach the
        // queue.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // The picker's intent was already taken off the queue above, so any intent found now could
        // only come from the recreated screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
