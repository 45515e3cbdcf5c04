package com.dorvedor.mon.presentation.ui.pacific.virtualcoach.start

import android.view.View
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.pacific.virtualcoach.machinesetup.MachineSetupActivity
import com.dorvedor.mon.presentation.ui.pacific.virtualcoach.machinesetup.MachineSetupViewModel
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.myair.canada.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Virtual coach: the step list and machine setup, the done step stored for its checkmark. */
@RunWith(RobolectricTestRunner::class)
class VirtualCoachActivityTest {
    @get:Rule val localServer = AppTest.LocalServerRule(signIn = true)

    private fun stepDone(step: VirtualCoachViewModel.Event) =
        RMONApplication.requireFactory().deviceSettings.getVirtualSteps()[step.activityCode]

    @Test
    fun machineSetupStepOpensMachineSetup() {
        val activity = Robolectric.buildActivity(VirtualCoachActivity::class.java).create().start().resume().get()

        AppTest.await { activity.findViewById<View>(R.id.virtual_coach_machine_setup_view) }.performClick()

        assertEquals(MachineSetupActivity::class.java.name, AppTest.nextStartedActivity().component?.className)
    }
}
