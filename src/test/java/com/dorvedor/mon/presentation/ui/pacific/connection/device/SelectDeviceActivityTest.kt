/*
 * Covers the screen where the patient picks a machine, and where each choice leads. The choice at
 * airsense10_clickable_area leads to the update screen. The choice at airsense11_clickable_area
 * leads to manual setup or straight to pairing, depending on the companion-device feature, or to
 * the permission dialogs when Bluetooth permissions are missing. The phone state each test needs
 * is set through Robolectric shadows or stored settings before the screen is built: feature flag,
 * permissions, adapter state and the never-ask flag. chooseAirSense11 bundles the setup where
 * everything is granted and returns the intent the tap started.
 */
package com.dorvedor.mon.presentation.ui.pacific.connection.device

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.pacific.connection.authentication.AuthenticationActivity
import com.dorvedor.mon.presentation.ui.pacific.connection.card.ConnectCardActivity
import com.dorvedor.mon.presentation.ui.pacific.connection.setup.BluetoothSetupManualActivity
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.presentation.workflow.patient.profile.deviceupdate.manual.DeviceUpdateActivity
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.mon.testsupport.DemoDevice
import com.dorvedor.myair.canada.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import type.FgDeviceType

/** Pairing start: the AirSense 11 choice leads to manual setup or to the companion pairing screen, the AirSense 10 one to its update. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SelectDeviceActivityTest {
    @get:Rule val localServer = AppTest.LocalServerRule(signIn = true)

    /** Chooses the AirSense 11 on a phone with Bluetooth on and its permissions granted, with or without companion device setup. */
    private fun chooseAirSense11(companionDeviceSetup: Boolean): android.content.Intent {
        val app = RuntimeEnvironment.getApplication()
        // The feature flag decides between manual setup and the pairing screen, as the two tests
        // calling this helper expect.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_COMPANION_DEVICE_SETUP, companionDeviceSetup)
        // Both permissions are granted up front, so the tap skips the permission request that the
        // refusal test sees.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val activity = Robolectric.buildActivity(SelectDeviceActivity::class.java).create().start().resume().visible().get()
        val airSense11 = AppTest.await { activity.findViewById<View>(R.id.airsense11_clickable_area) }
        assertEquals(View.VISIBLE, airSense11.visibility)
        assertTrue(AppTest.draw(activity, "select_device").containsAll(listOf("AirSense 10", "AirSense 11")))
        AppTest.tap(activity.window.decorView, airSense11)
        // Returns the first activity started after the tap; callers check which screen it names.
        return AppTest.nextStartedActivity()
    }

    @Test
    fun airSense10OpensItsMachineUpdate() {
        val activity = Robolectric.buildActivity(SelectDeviceActivity::class.java).create().start().resume().visible().get()
        AppTest.draw(activity, "select_device")
        AppTest.tap(activity.window.decorView, activity.findViewById(R.id.airsense10_clickable_area))
        val update = AppTest.nextStartedActivity()
        assertEquals(DeviceUpdateActivity::class.java.name, update.component?.className)
        // The device type travels as a serializable extra, and AS10 marks this choice.
        assertEquals(FgDeviceType.AS10, update.getSerializableExtra("com.dorvedor.mon.connection.device_type"))
    }

    @Test
    fun machineToAddLinksToItsProductPage() {
        val activity = Robolectric.buildActivity(SelectDeviceActivity::class.java).create().start().resume().visible().get()
        AppTest.draw(activity, "select_device")
        AppTest.tap(activity.window.decorView, activity.findViewById(R.id.airsense10_clickable_area))
        // The update screen is built from the intent the choice started, so it sees the same
        // extras.
        val add = Robolectric.buildActivity(DeviceUpdateActivity::class.java, AppTest.nextStartedActivity()).setup().get()
        val learnMore = AppTest.await { add.findViewById<TextView>(R.id.device_learn_more)?.takeIf { it.visibility == View.VISIBLE } }
        AppTest.draw(add, "device_add")
        AppTest.tapLink(learnMore, "Learn more")
        // Only the encoded path is compared, so the host and query of the link are not checked.
        assertEquals("/app/myair/url/page/product/FeatureProduct", AppTest.nextStartedActivity().data?.encodedPath)
    }

    @Test
    fun airSense11WithoutCompanionDeviceFeatureWalksManualSetupToPairing() {
        val manual = chooseAirSense11(companionDeviceSetup = false)
        assertEquals(BluetoothSetupManualActivity::class.java.name, manual.component?.className)

        // Each step of the setup asset shows its description; Next on the last one goes on to pairing.
        val setup = Robolectric.buildActivity(BluetoothSetupManualActivity::class.java, manual).create().start().resume().visible().get()
        val next = AppTest.await { setup.findViewById<View>(R.id.bt_manual_device_setup_positive) }
        // Runs three steps. Each drawn screen must show the string resource named
        // bluetooth_setup_manual_step_N, looked up by name; a missing name gives id 0, getString
        // then throws and the test fails. Clicking Next on step 3 starts pairing.
        for (step in 1..3) {
            assertTrue(AppTest.draw(setup, "bluetooth_setup_manual_$step").contains(setup.getString(setup.resources.getIdentifier(
                "bluetooth_setup_manual_step_$step", "string", setup.packageName))))
            next.performClick()
        }
        assertEquals(AuthenticationActivity::class.java.name, AppTest.nextStartedActivity().component?.className)
    }

    @Test
    fun demoDeviceNearbyOpensTheConnectCard() {
        DemoDevice.switchOn()
        // No tap happens here: with the demo device on, the screen starts the connect card by
        // itself.
        val activity = Robolectric.buildActivity(SelectDeviceActivity::class.java).create().start().resume().visible().get()
        AppTest.draw(activity, "select_device")
        val card = AppTest.nextStartedActivity()
        assertEquals(ConnectCardActivity::class.java.name, card.component?.className)
        AppTest.draw(Robolectric.buildActivity(ConnectCardActivity::class.java, card).setup().visible().get(), "connect_card")
    }

    @Test
    fun pairingWhenNoDeviceIsFoundTellsSoAndOffersSetupAgain() {
        // Companion setup is on, so the choice goes straight to the pairing screen.
        val pairing = chooseAirSense11(companionDeviceSetup = true)
        assertEquals(AuthenticationActivity::class.java.name, pairing.component?.className)

        val activity = Robolectric.buildActivity(AuthenticationActivity::class.java, pairing).create().start().resume().get()
        // No picker comes up and no device is near: the screen's picker timeout ends the search.
        val nothingFound = activity.getString(R.string.select_device_nothing_found)
        val dialog = AppTest.await {
            // Each poll moves the clock 200 ms so the picker timeout can run out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            activity.supportFragmentManager.fragments.filterIsInstance<ConfirmDialog>().firstOrNull { it.message2 == nothingFound }?.dialog
        }
        assertTrue(AppTest.draw(dialog.window!!.decorView, "nothing_found").contains(nothingFound))
    }

    @Test
    fun refusedBluetoothPermissionOffersToAskAgainOrGoBack() {
        // The feature and the adapter are on but no permissions are granted, so the tap must ask
        // for them.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_COMPANION_DEVICE_SETUP, true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val activity = Robolectric.buildActivity(SelectDeviceActivity::class.java).create().start().resume().visible().get()
        // RootBeer finds `su` on the test host, so the screen shows the rooted-phone warning once, at a time of the
        // background check's choosing, under the same dialog tag as the decline dialog: it is acknowledged first.
        AppTest.confirmDialog(activity, R.string.phone_rooted_error_message)
        AppTest.draw(activity, "select_device")
        AppTest.tap(activity.window.decorView, activity.findViewById(R.id.airsense11_clickable_area))
        val request = shadowOf(activity).lastRequestedPermission
        // The request must name the connect permission and then the scan permission, in that
        // order.
        assertEquals(listOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN), request.requestedPermissions.toList())

        // The result is delivered by hand with the shadow's request code, denying both
        // permissions.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // single() fails if the rooted warning or any other ConfirmDialog is still present.
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<ConfirmDialog>().single().dialog!!
        assertTrue(AppTest.draw(dialog.window!!.decorView, "bluetooth_declined").contains(activity.getString(R.string.decline_bluetooth_confirmation_dialog)))
        // generateSequence drains every started activity until the shadow returns null; none of
        // them may be the pairing screen.
        val started = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()
        // Comparing against an empty list prints any offending class names when the check fails.
        assertEquals(emptyList<String>(), started.mapNotNull { it.component?.className }.filter { it == AuthenticationActivity::class.java.name })
    }

    @Test
    fun bluetoothPermissionGrantedInTheAppsSettingsGoesOnToPairing() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_COMPANION_DEVICE_SETUP, true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // Refused for good before, so the screen offers the app's settings instead of asking again.
        RMONApplication.requireFactory().deviceSettings.putBoolean("com.dorvedor.mon.app.preferences.bluetooth_permission_never_ask", true)
        val activity = Robolectric.buildActivity(SelectDeviceActivity::class.java).create().start().resume().visible().get()
        AppTest.confirmDialog(activity, R.string.phone_rooted_error_message)
        AppTest.draw(activity, "select_device")
        AppTest.tap(activity.window.decorView, activity.findViewById(R.id.airsense11_clickable_area))
        // The dialog shown on tap carries the location_permission text; confirming it starts the
        // app-details settings screen.
        AppTest.confirmDialog(activity, R.string.location_permission)
        val settings = AppTest.nextStartedActivity()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)

        // The patient allows Nearby devices there and comes back.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        // The result code is RESULT_CANCELED, yet pairing still starts, so the screen goes by the
        // permissions now granted, not by the result code.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null)
        assertEquals(AuthenticationActivity::class.java.name, AppTest.nextStartedActivity().component?.className)
    }
}
