/*
 * Raises the local server's minimum app version, signs in on screen and builds the dashboard. It
 * then searches the dashboard's started activities for the forced-update screen and builds that
 * screen. After checking its texts, it taps the update button and looks for a VIEW intent whose
 * data is the store page. Started activities are drained one at a time from the shadow
 * application, so every start looked at while searching is consumed.
 */
package com.dorvedor.mon.presentation.workflow.authentication.appupdate

import android.content.Intent
import android.view.View
import com.dorvedor.mon.presentation.workflow.patient.dashboard.cardui.DashboardActivity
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
import org.robolectric.annotation.GraphicsMode

/**
 * J15: the app's version is below the server's minimum: after sign-in the server refuses the patient's data calls
 * (appDeprecated, with its store address) and the dashboard opens the forced-update screen, whose button opens that
 * address.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppUpdateActivityTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule()

    @Test
    fun updateAfterSignInOpensServersStoreUrl() {
        // With the minimum at 99.0, the app's own version counts as too old for the server.
        localServer.server.store().setMinimumAppVersion("99.0")
        val dashboard = AppTest.signInOnScreen()
        // Signing in on screen must end by starting the dashboard; that same intent then builds
        // it.
        assertEquals(DashboardActivity::class.java.name, dashboard.component?.className)
        Robolectric.buildActivity(DashboardActivity::class.java, dashboard).setup()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val update = AppTest.await {
            // generateSequence stops at the first null, so each poll drains the starts queued so
            // far and drops those that are not the update screen.
            generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.className == AppUpdateActivity::class.java.name }
        }
        val screen = Robolectric.buildActivity(AppUpdateActivity::class.java, update).setup().get()
        // The screen must show both its update label and the button text.
        assertTrue(AppTest.draw(screen, "app_update").containsAll(listOf(screen.getString(R.string.label_app_update), "Update")))
        AppTest.tap(screen.window.decorView, screen.findViewById<View>(R.id.update_app_button))
        // The dashboard's other refused calls each start the update screen again when their answer comes, so the
        // newest start need not be the store's: it is looked for among them.
        val store = AppTest.await { generateSequence { app.nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW } }
        assertEquals("https://play.google.com/store/apps/details?id=com.dorvedor.myair.canada", store.dataString)
    }
}
