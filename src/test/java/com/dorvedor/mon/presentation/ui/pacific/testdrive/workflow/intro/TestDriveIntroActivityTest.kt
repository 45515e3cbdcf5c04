/*
 * Signs in through the rule and builds the intro screen without postCreate. It then waits for the
 * positive button to exist, clicks it, and checks that the next started activity is the test drive
 * dialog.
 */
package com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.intro

import android.view.View
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.dialog.TestDriveDialogActivity
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.myair.canada.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Test drive intro: continue opens the test drive dialog. */
@RunWith(RobolectricTestRunner::class)
class TestDriveIntroActivityTest {
    @get:Rule val localServer = AppTest.LocalServerRule(signIn = true)

    @Test
    fun continueOpensTheTestDriveDialog() {
        val activity = Robolectric.buildActivity(TestDriveIntroActivity::class.java).create().start().resume().get()

        AppTest.await { activity.findViewById<View>(R.id.test_drive_intro_positive_button) }.performClick()

        // Only the class of that next intent is checked, not its extras.
        assertEquals(TestDriveDialogActivity::class.java.name, AppTest.nextStartedActivity().component?.className)
    }
}
