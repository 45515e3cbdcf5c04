package com.dorvedor.mon.presentation.workflow.patient.profile.equipment.mask

import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.MyEquipmentData
import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.MyEquipmentViewModel
import com.dorvedor.mon.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Mask wizard: masks of the country from the static host, brand and family chosen, the old mask replaced (AppSync remove/add mask). */
@RunWith(RobolectricTestRunner::class)
class MaskUpdateTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    private fun equipment(): MyEquipmentData {
        val viewModel = MyEquipmentViewModel()
        viewModel.requestGetEquipment()
        return AppTest.await { viewModel.getProgressViewState().value?.takeIf { !it.isLoading && it.content != null }?.content }
    }

    @Test
    fun chosenMaskReplacesTheOldOne() {
        assertEquals("air-fit-f20", equipment().lastMask?.code)
        val viewModel = MaskUpdateViewModel()
        viewModel.onStartWorkflow("en")
        AppTest.await { viewModel.progressViewState.value?.takeIf { !it.isLoading && it.response != null } }

        viewModel.onBrandSelected(true)
        viewModel.requestUpdateMask(MaskUpdateViewModel.Screen.BRAND_SELECTION)
        assertEquals(MaskUpdateViewModel.Screen.DORVEDOR_SELECT_MODEL, AppTest.await { viewModel.screen.value })
        assertEquals(listOf("AirFit F20", "AirFit N20", "AirFit P10"), viewModel.familyNamesForManufacturer("Dorvedor"))
        viewModel.onFamilySelected("AirFit P10")
        viewModel.requestUpdateMask()

        val done = AppTest.await { viewModel.progressViewState.value?.takeIf { !it.isLoading && it.response != null } }
        assertEquals(true, done.response?.isSuccessful)
        assertEquals("air-fit-p10", equipment().lastMask?.code)
    }
}
