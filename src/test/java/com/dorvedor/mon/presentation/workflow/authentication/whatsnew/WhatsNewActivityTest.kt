/*
 * Simulates an update by writing an older stored launch version into device settings. It then
 * checks that launching the app puts the What's New screen on top, that building that screen
 * stores the running version name, and that its continue button finishes it.
 */
package com.dorvedor.mon.presentation.workflow.authentication.whatsnew

import android.view.View
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.myair.canada.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J4: after an update from an older version the launch opens "What's new" over the first screen; continue closes it. */
@RunWith(RobolectricTestRunner::class)
class WhatsNewActivityTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule()

    /**
     * Preference key holding the last launched version name; the test seeds it before launch and
     * reads it back once the screen has been built.
     */
    private val versionKey = "com.dorvedor.mon.app.preferences.rmon_app_last_launch_version_name"

    @Test
    fun launchAfterUpdateShowsWhatsNewUntilContinue() {
        val settings = RMONApplication.requireFactory().deviceSettings
        settings.putInt("com.dorvedor.mon.app.preferences.rmon_app_last_launch_version_key", 150)
        settings.putString(versionKey, "1.9.0")

        val next = AppTest.launch() // the modal, started last over the first screen
        assertEquals(WhatsNewActivity::class.java.name, next.component?.className)

        val whatsNew = Robolectric.buildActivity(WhatsNewActivity::class.java, next).setup().get()
        // The expected value is the running build's version name, so this assertion has to follow
        // every change to that name.
        assertEquals("2.11.1.427.8-canada", settings.getString(versionKey))
        whatsNew.findViewById<View>(R.id.btnContinue).performClick()
        assertTrue(whatsNew.isFinishing)
    }
}
