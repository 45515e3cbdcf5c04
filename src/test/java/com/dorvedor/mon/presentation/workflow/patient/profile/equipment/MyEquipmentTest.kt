package com.dorvedor.mon.presentation.workflow.patient.profile.equipment

import com.dorvedor.mon.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** My equipment: the patient's machine and mask fetched through the screen's view model (AppSync equipment query). */
@RunWith(RobolectricTestRunner::class)
class MyEquipmentTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    @Test
    fun showsMachineAndMask() {
        val viewModel = MyEquipmentViewModel()
        viewModel.requestGetEquipment()

        val equipment = AppTest.await { viewModel.getProgressViewState().value?.takeIf { !it.isLoading && it.content != null }?.content }
        assertEquals("23212345678", equipment.lastDevice?.serial)
        assertEquals("air-fit-f20", equipment.lastMask?.code)
    }
}
