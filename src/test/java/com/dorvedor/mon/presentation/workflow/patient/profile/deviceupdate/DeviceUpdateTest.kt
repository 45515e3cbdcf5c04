/*
 * Robolectric tests for replacing the machine in the demo session, against the local server. The
 * Before step switches the demo device on, signs in and loads the equipment, in that order, before
 * any screen is built. The helper enter fills the manual entry form for the AS11 type and touches
 * Continue. From there, one test runs the confirmation screen and then reads back the stored
 * devices through a new equipment view model, and another expects a refused serial to keep the
 * form. A third opens the entry screen's help page. The last pairs the demo device, opens My
 * equipment and asks to update the device, which forgets the pairing and opens device selection.
 * The pictures and findText helpers search the window's view tree.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.deviceupdate

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import type.FgDeviceType
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.workflow.patient.profile.deviceupdate.confirmation.DeviceUpdateConfirmationActivity
import com.dorvedor.mon.presentation.workflow.patient.profile.deviceupdate.confirmation.DeviceUpdateConfirmationViewModel
import com.dorvedor.mon.presentation.workflow.patient.profile.deviceupdate.manual.DeviceUpdateActivity
import com.dorvedor.mon.presentation.workflow.patient.profile.deviceupdate.manual.DeviceUpdateFragment
import com.dorvedor.mon.presentation.workflow.patient.profile.deviceupdate.manual.DeviceUpdateViewModel
import com.dorvedor.mon.presentation.workflow.patient.jsonadapter.JsonAdapterActivity
import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.MyEquipmentViewModel
import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.MyEquipmentActivity
import com.dorvedor.mon.presentation.ui.pacific.connection.device.SelectDeviceActivity
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.mon.testsupport.DemoDevice
import com.dorvedor.myair.canada.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Replacing the machine (demo session on): by its serial and device number typed in (portal validateFgDevice), then confirmed (AppSync remove + add).
 * The window is as large as the drawing, so that the window's own frames keep the cards (and pictures) the drawing laid out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1080dp-h2280dp-mdpi")
class DeviceUpdateTest {
    /**
     * No sign-in in the rule, because the Before step signs in only after the demo device is on.
     */
    @get:Rule
    val localServer = AppTest.LocalServerRule()

    @Before
    fun signInWithTheDemoDevice() {
        DemoDevice.switchOn()
        assertTrue(AppTest.signIn().isSuccessful)
        // The patient's equipment is loaded before any test, so it is in place when the screens
        // open.
        DemoDevice.loadPatientEquipment()
    }

    /**
     * The manual entry screen for an AirSense 11, drawn with each field's name and length, with the serial and device
     * number typed in and Continue touched where it is drawn.
     */
    private fun enter(serial: String, deviceNumber: String): DeviceUpdateActivity {
        // The bundle selects the AS11 device type for the entry form.
        val intent = Intent(RuntimeEnvironment.getApplication(), DeviceUpdateActivity::class.java)
            .putExtras(DeviceUpdateActivity.createBundleForDeviceType(FgDeviceType.AS11))
        val entry = Robolectric.buildActivity(DeviceUpdateActivity::class.java, intent).setup().get()
        // Waits until the form fragment exists and has its binding, before its fields are used.
        val form = AppTest.await { entry.supportFragmentManager.fragments.filterIsInstance<DeviceUpdateFragment>().firstOrNull()?.binding }
        val shown = AppTest.draw(entry, "device_update_entry")
        assertTrue(shown.containsAll(listOf(entry.getString(R.string.label_serial_number_limit_label), entry.getString(R.string.label_device_number_limit_label))))
        // Each field's hint is its name; the limit labels drawn above give each field's length.
        assertEquals(entry.getString(R.string.label_serial_number_value), form.serialNumberLayout.hint)
        assertEquals(entry.getString(R.string.label_device_number_value), form.deviceNumberLayout.hint)
        form.serialNumberValue.setText(serial)
        form.deviceNumberValue.setText(deviceNumber)
        // The tap lands where Continue is drawn inside the window, not through performClick.
        AppTest.tap(entry.window.decorView, form.buttonDeviceContinue)
        return entry
    }

    @Test
    fun enteredMachineReplacesTheOldOne() {
        val entry = enter("23299999999", "456")
        // An accepted serial leads to the confirmation screen.
        val next = AppTest.await { shadowOf(entry).nextStartedActivity }
        assertEquals(DeviceUpdateConfirmationActivity::class.java.name, next.component?.className)

        val confirm = Robolectric.buildActivity(DeviceUpdateConfirmationActivity::class.java, next).setup().get()
        val viewModel = ViewModels.getViewModel(confirm, DeviceUpdateConfirmationViewModel::class.java)
        // Each card's rows show label and value within the row's height: the old and the new serial number show.
        val shown = AppTest.draw(confirm, "device_update_confirmation")
        for (serial in listOf("23212345678", "23299999999")) {
            assertTrue("$serial not in $shown", serial in shown)
            val value = findText(confirm.window.decorView, serial)!!
            // The value lies inside its row's height, so it is not clipped.
            assertTrue(value.top >= 0 && value.bottom <= (value.parent as View).height)
        }
        // Both cards show the server's pictures, the seed's purple AirSense 11 for the current and the new machine, once
        // frames have run (Picasso's fit() waits for one); the screen is drawn again with them. The list may bind its rows
        // again meanwhile, so they are looked up each time.
        assertEquals(listOf(0xFF8E44AD.toInt(), 0xFF8E44AD.toInt()), AppTest.await {
            // A colour is null until that picture has loaded, so the wait lasts until both of the
            // first two pictures have one.
            pictures(confirm.window.decorView).take(2).map { AppTest.pictureColour(it) }.takeIf { it.size == 2 && null !in it } })
        AppTest.draw(confirm, "device_update_confirmation")
        // Update is found by its label and touched.
        AppTest.tap(confirm.window.decorView, findText(confirm.window.decorView, confirm.getString(R.string.update))!!)
        val state = AppTest.await { viewModel.progressViewState.value?.takeIf { !it.isLoading && it.response != null } }
        assertEquals(true, state.response?.isSuccessful)

        val equipment = MyEquipmentViewModel()
        equipment.requestGetEquipment()
        // A new view model reads the equipment from the server rather than from the confirmation
        // screen.
        val stored = AppTest.await { equipment.getProgressViewState().value?.takeIf { !it.isLoading }?.content }
        // Only the new serial remains, so the old machine was removed and the new one added.
        assertEquals(listOf("23299999999"), stored.fgDevices.map { it.serial })
    }

    /** The item pictures under [view], in layout order. */
    private fun pictures(view: View): List<ImageView> = when (view) {
        is ImageView -> listOf(view).filter { it.id == R.id.item_list_image }
        is ViewGroup -> (0 until view.childCount).flatMap { pictures(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The view under [view] that shows [text]. */
    private fun findText(view: View, text: String): View? = when (view) {
        is TextView -> view.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun serialTheServerRefusesKeepsTheForm() {
        val entry = enter("13299999999", "456")
        val viewModel = ViewModels.getViewModel(entry, DeviceUpdateViewModel::class.java)
        val state = AppTest.await { viewModel.progressViewState.value?.takeIf { !it.isLoading && it.response != null } }
        // The server's refusal comes back as an error code on the response.
        assertEquals("invalidSerialNumber", state.response?.stringErrorCode)
        // A refused serial starts no next screen, so the form stays.
        assertNull(shadowOf(entry).nextStartedActivity)
    }

    @Test
    fun helpOnTheEntryScreenTellsWhereTheNumbersAre() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DeviceUpdateActivity::class.java)
            .putExtras(DeviceUpdateActivity.createBundleForDeviceType(FgDeviceType.AS11))
        val entry = Robolectric.buildActivity(DeviceUpdateActivity::class.java, intent).setup().get()
        (entry.modalRightIcon!!.parent as View).performClick() // the help icon in the toolbar
        val help = AppTest.await { shadowOf(entry).nextStartedActivity }
        assertEquals(JsonAdapterActivity::class.java.name, help.component?.className)
        val page = Robolectric.buildActivity(JsonAdapterActivity::class.java, help).setup().get()
        // Waits until the help text is drawn on the page.
        AppTest.await { AppTest.draw(page, "machine_help").takeIf { page.getString(R.string.machine_help_text) in it } }
    }

    @Test
    fun replacingThePairedMachineForgetsItAndOpensSelection() {
        // Pairs the demo device before the screen opens, so the screen starts with a paired
        // machine.
        DemoDevice.pair()
        val screen = Robolectric.buildActivity(MyEquipmentActivity::class.java).setup().get()
        // Demo mode counts the phone as rooted: the first screen shows that warning once, under the same dialog tag as
        // the disconnect question, so it is acknowledged before the screen is used.
        AppTest.confirmDialog(screen, R.string.phone_rooted_error_message)
        val viewModel = ViewModels.getViewModel(screen, MyEquipmentViewModel::class.java)
        assertEquals(true, viewModel.hasDevicePaired().value)
        assertTrue(AppTest.draw(screen, "my_equipment").contains(screen.getString(R.string.my_equipment_serial_number_title)))
        // The machine and the mask show the server's pictures: the seed's purple AirSense 11 and red AirFit F20. Each
        // answer of the equipment requests (on resume and on the network check) binds the rows again, so they are looked
        // up each time.
        assertEquals(listOf(0xFF8E44AD.toInt(), 0xFFD32F2F.toInt()), AppTest.await {
            pictures(screen.window.decorView).take(2).map { AppTest.pictureColour(it) }.takeIf { it.size == 2 && null !in it } })
        AppTest.draw(screen, "my_equipment")
        // The update event asks for confirmation before it disconnects.
        viewModel.setValue(MyEquipmentViewModel.Event.UPDATE_DEVICE)
        AppTest.confirmDialog(screen, R.string.dialog_update_device_disconnect)

        // Once confirmed, the screen opens device selection.
        assertEquals(SelectDeviceActivity::class.java.name, AppTest.await { shadowOf(screen).nextStartedActivity }.component?.className)
        // Waits until the view model no longer reports a paired device.
        AppTest.await { viewModel.hasDevicePaired().value?.takeIf { !it } }
    }
}
