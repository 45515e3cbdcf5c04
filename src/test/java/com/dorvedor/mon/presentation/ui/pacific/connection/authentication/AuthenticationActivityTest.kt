/*
 * Drives AuthenticationActivity through pairing under Robolectric with native graphics, so screens
 * can be drawn and their texts read. Before each test the demo device is switched on, a user signs
 * in against the local server and the patient's equipment is loaded. pairingUpToKeyEntry launches
 * the activity, answers its companion-device request with the result of the picker activity it
 * started, and waits for key entry. Each test then goes on from there. awaitTimed advances the
 * main looper's clock while polling, so the screens' delayed steps run.
 */
package com.dorvedor.mon.presentation.ui.pacific.connection.authentication

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.WorkflowModel
import com.dorvedor.mon.presentation.ui.base.WorkflowNavigator
import com.dorvedor.mon.presentation.ui.pacific.connection.confirmation.ConnectConfirmationActivity
import com.dorvedor.mon.presentation.ui.pacific.connection.setup.BluetoothSetupManualHelpActivity
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.MyEquipmentActivity
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.mon.testsupport.DemoDevice
import com.dorvedor.myair.canada.R
import com.dorvedor.testsupport.ui.TestSupportActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Pairing the code's demo device (demo session on): companion picker, connecting, key entry, confirmation. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AuthenticationActivityTest {
    @get:Rule val localServer = AppTest.LocalServerRule()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signInWithTheDemoDevice() {
        // The demo device is switched on before sign-in, and the equipment is loaded after it.
        DemoDevice.switchOn()
        assertTrue(AppTest.signIn().isSuccessful)
        DemoDevice.loadPatientEquipment()
    }

    /** Waits as AppTest.await does, letting the screens' timers run. */
    private fun <T : Any> awaitTimed(done: () -> T?): T = AppTest.await(20_000) {
        // Each poll moves the main looper's clock 100 ms forward, running delayed posts due by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        done()
    }

    /** Opens pairing, answers the demo's companion picker with the device it picks, and waits for key entry. */
    private fun pairingUpToKeyEntry(): AuthenticationActivity {
        val activity = Robolectric.buildActivity(AuthenticationActivity::class.java).create().start().resume().get()
        // Waits until the activity has launched an IntentSender request; its request code routes
        // the result back to it.
        val request = awaitTimed { shadowOf(activity).lastIntentSenderRequest }
        val pickerIntent = AppTest.nextStartedActivity()
        assertEquals(TestSupportActivity::class.java.name, pickerIntent.component?.className)
        // Building the picker activity runs it, and the result code and data it sets are handed to
        // the pairing activity as the activity result.
        val picker = Robolectric.buildActivity(TestSupportActivity::class.java, pickerIntent).create().get()
        shadowOf(activity).callOnActivityResult(request.requestCode, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // Only a resumed KeyEntryFragment counts, so the wait ends once key entry is on screen.
        awaitTimed { activity.supportFragmentManager.fragments.firstOrNull { it is KeyEntryFragment && it.isResumed } }
        return activity
    }

    @Test
    fun pairingTheDemoDeviceWithItsKeyOpensTheConfirmation() {
        val activity = pairingUpToKeyEntry()
        // Types the four digits 1, 2, 3, 4 on the screen's keyboard, the key the demo device
        // accepts.
        for (key in intArrayOf(R.id.keyboard_1, R.id.keyboard_2, R.id.keyboard_3, R.id.keyboard_4)) {
            activity.findViewById<View>(key).performClick()
        }
        val next = awaitTimed { shadowOf(app).nextStartedActivity }
        assertEquals(ConnectConfirmationActivity::class.java.name, next.component?.className)

        // visible() attaches the window so the screen can be drawn.
        val confirmation = Robolectric.buildActivity(ConnectConfirmationActivity::class.java, next).setup().visible().get()
        val continueButton = AppTest.await { confirmation.findViewById<View>(R.id.connect_confirmation_continue) }
        assertTrue(AppTest.draw(confirmation, "connect_confirmation").contains(confirmation.getString(R.string.label_connect_confirmation_info)))
        // Opened from My equipment, Continue goes back to it.
        WorkflowNavigator.getInstance().addWorkflow(WorkflowModel.Workflow.MY_EQUIPMENT)
        // Tapped through the decor view, with MY_EQUIPMENT registered just before as the workflow
        // to return to.
        AppTest.tap(confirmation.window.decorView, continueButton)
        assertEquals(MyEquipmentActivity::class.java.name, AppTest.nextStartedActivity().component?.className)
    }

    @Test
    fun connectionLostDuringKeyEntryTellsTheConnectionDropped() {
        val activity = pairingUpToKeyEntry()
        // The device's link is dropped before the key is entered.
        val devices = RMONApplication.requireFactory().bluetoothService
        // Removes every device the Bluetooth service tracks, which drops the link while key entry
        // is shown.
        devices.deviceStatuses.keys.forEach { devices.removeDevice(it, false) }
        val dropped = activity.getString(R.string.bluetooth_connection_dropped)
        // Waits for the ConfirmDialog whose second message is the connection-dropped text, then
        // takes its dialog.
        val dialog = awaitTimed { activity.supportFragmentManager.fragments.filterIsInstance<ConfirmDialog>().firstOrNull { it.message2 == dropped }?.dialog }
        assertTrue(AppTest.draw(dialog.window!!.decorView, "connection_dropped").contains(dropped))
    }

    @Test
    fun helpIconDuringKeyEntryShowsTheSetupHelpWhoseLinkStartsTheConnection() {
        // Key entry shows the toolbar's help icon; the help's connect link, with Bluetooth allowed, goes back to pairing.
        val activity = pairingUpToKeyEntry()
        activity.findViewById<View>(R.id.header_right_action_layout).performClick()
        val helpIntent = AppTest.nextStartedActivity()
        assertEquals(BluetoothSetupManualHelpActivity::class.java.name, helpIntent.component?.className)

        val help = Robolectric.buildActivity(BluetoothSetupManualHelpActivity::class.java, helpIntent).setup().visible().get()
        val link = help.getString(R.string.bluetooth_device_setup_help_4)
        assertTrue(AppTest.draw(help, "bluetooth_setup_help").contains(link))
        // Granted before the link is tapped, so the link leads to pairing.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        // Finds the view showing the link text in the help screen, which must be exactly one.
        val row = ArrayList<View>().also { help.window.decorView.findViewsWithText(it, link, View.FIND_VIEWS_WITH_TEXT) }
        AppTest.tapLink(row.single() as TextView, link)
        val connection = AppTest.nextStartedActivity()
        assertEquals(AuthenticationActivity::class.java.name, connection.component?.className)
        // FLAG_ACTIVITY_CLEAR_TOP is set, so an AuthenticationActivity already on the stack is
        // brought back and the activities above it are finished.
        assertTrue(connection.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }
}
