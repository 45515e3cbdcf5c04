package com.dorvedor.mon.presentation.workflow.authentication.launch

import com.dorvedor.mon.common.log.AppLog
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
import org.robolectric.shadows.ShadowLog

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
        println("WelcomeActivity: " + texts.joinToString(" | "))
    }

    /** The screen a user opens is recorded for analytics as a screen view with its name and class. */
    @Test
    fun launchRecordsItsScreenView() {
        AppLog.logEnabled = true // the analytics tracker only logs (the app starts with logging off)
        try {
            AppTest.launch()
            AppTest.await { ShadowLog.getLogsForTag("com.dorvedor.mon.analytics")
                .firstOrNull { it.msg.startsWith("event screen_view ") && "LaunchActivity" in it.msg } }
        } finally {
            AppLog.logEnabled = false
        }
    }

    @Test
    fun launchAfterSignInOpensDashboard() {
        assertTrue(AppTest.signIn().isSuccessful)

        assertEquals(DashboardActivity::class.java.name, AppTest.launch().component?.className)
    }
}
