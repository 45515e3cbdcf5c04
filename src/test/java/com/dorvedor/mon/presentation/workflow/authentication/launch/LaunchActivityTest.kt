/*
 * Starts the app through AppTest.launch and checks which screen it goes to. With no sign-in it
 * opens the welcome screen, whose drawn texts are saved and printed. After a successful sign-in it
 * opens the dashboard. Sign-in has to come first so that the launch finds the account signed in.
 */
package com.dorvedor.mon.presentation.workflow.authentication.launch

import com.dorvedor.mon.presentation.workflow.authentication.welcome.WelcomeActivity
import com.dorvedor.mon.presentation.workflow.patient.dashboard.cardui.DashboardActivity
import com.dorvedor.mon.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start from its manifest (RMONApplication, LaunchActivity) against the local server on the address
 * the app's settings name. Also the README's start command: it saves the first screen to target/screens/start.png and
 * prints its texts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchActivityTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule()

    @Test
    fun launchWithoutSignInOpensWelcome() {
        val next = AppTest.launch()
        assertEquals(WelcomeActivity::class.java.name, next.component?.className)

        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, next).setup().get()
        val texts = AppTest.draw(welcome, "start")
        // The texts are joined with " | " so one output line shows the first screen's content.
        println("WelcomeActivity: " + texts.joinToString(" | "))
    }

    @Test
    fun launchAfterSignInOpensDashboard() {
        assertTrue(AppTest.signIn().isSuccessful)

        assertEquals(DashboardActivity::class.java.name, AppTest.launch().component?.className)
    }
}
