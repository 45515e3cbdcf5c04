/*
 * Checks the equipment view model and the machine entry screen against the signed-in local server.
 * The first test calls the view model directly, with no activity. It waits on the view model's
 * progress state for a finished load that carries content. The second test builds the entry
 * activity from a device-type bundle and follows its learn-more link. The expected serial and mask
 * code are what the local server holds for this user.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.equipment

import android.content.Intent
import android.widget.TextView
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.workflow.patient.profile.deviceupdate.manual.DeviceUpdateActivity
import com.dorvedor.mon.presentation.workflow.patient.profile.deviceupdate.manual.DeviceUpdateViewModel
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.myair.canada.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import type.FgDeviceType

/** My equipment: the patient's machine and mask fetched through the screen's view model (AppSync equipment query). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MyEquipmentTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    @Test
    fun showsMachineAndMask() {
        val viewModel = MyEquipmentViewModel()
        viewModel.requestGetEquipment()

        // A state that is still loading, or that finished without content, is skipped; await keeps
        // trying until both conditions hold.
        val equipment = AppTest.await { viewModel.getProgressViewState().value?.takeIf { !it.isLoading && it.content != null }?.content }
        assertEquals("23212345678", equipment.lastDevice?.serial)
        assertEquals("air-fit-f20", equipment.lastMask?.code)
        // A machine that has reported sleep gets a relative time here instead of the unknown-value
        // string.
        assertNotEquals(RuntimeEnvironment.getApplication().getString(R.string.unknown_value), equipment.lastDevice?.relativeLastSleepReportTime)
    }

    /** The machine entry screen adds a machine while no equipment is known (not fetched yet here); its link opens the product page. */
    @Test
    fun addMachineLearnMoreOpensProductPage() {
        // The extras come from the screen's own bundle builder, so the device type is passed
        // exactly as the app would pass it.
        val intent = Intent(RuntimeEnvironment.getApplication(), DeviceUpdateActivity::class.java)
            .putExtras(DeviceUpdateActivity.createBundleForDeviceType(FgDeviceType.AS11))
        val entry = Robolectric.buildActivity(DeviceUpdateActivity::class.java, intent).setup().get()
        AppTest.draw(entry, "device_add")
        AppTest.tapLink(entry.findViewById<TextView>(R.id.device_learn_more), "Learn more")
        val page = AppTest.nextStartedActivity()
        assertEquals(Intent.ACTION_VIEW, page.action)
        // The expected address comes from the same view model the screen uses, asked for in
        // English, so the test does not restate the product address.
        assertEquals(ViewModels.getViewModel(entry, DeviceUpdateViewModel::class.java).getProductInformationUrl("en"), page.dataString)
    }
}
