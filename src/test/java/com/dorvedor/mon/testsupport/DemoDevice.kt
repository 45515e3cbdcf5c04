/*
 * Drives the app's demo therapy device through the steps a patient takes. switchOn sets the demo
 * preference, grants the Bluetooth permissions and enables the adapter, and it must run before
 * sign-in. pair loads the patient's equipment, passes the test picker's result to the pairing view
 * model, sends the pair key and stores the pairing. Each step waits on the view models' own state
 * rather than on screens.
 */
package com.dorvedor.mon.testsupport

import android.Manifest
import android.bluetooth.BluetoothAdapter
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.presentation.ui.pacific.connection.authentication.AuthenticationViewModel
import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.MyEquipmentViewModel
import com.dorvedor.mon.utils.AppSettings
import com.dorvedor.myair.canada.R
import com.dorvedor.testsupport.ui.TestSupportActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Shared steps of the device tests: the code's demo device (PacificMockDevice) as the patient's therapy device. */
object DemoDevice {
    /** Switches the demo session on as the start command does, before the app builds its Bluetooth parts (call before sign-in). */
    fun switchOn() {
        val app = RuntimeEnvironment.getApplication()
        // commit writes the preference synchronously, so it is in place before the app reads it
        // while building its Bluetooth parts.
        AppSettings.preferences.edit().putBoolean(app.getString(R.string.simulated_pref_demo_session), true).commit()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
    }

    /** The patient's equipment (AS11 23212345678, mask AirFit F20) as the dashboard has loaded it before these screens open. */
    fun loadPatientEquipment() {
        val equipment = MyEquipmentViewModel()
        equipment.requestGetEquipment()
        // The wait ends only when the progress state reports loading finished with content, and a
        // null content keeps it polling.
        AppTest.await { equipment.getProgressViewState().value?.takeIf { !it.isLoading }?.content }
    }

    /** Pairs the demo device as the pairing screen's view model does: the device the demo picker returns, then its key, stored as the patient's device. */
    fun pair() {
        loadPatientEquipment()
        val pairing = AuthenticationViewModel()
        // An empty observer keeps the state live data active, as the screen's own observer would.
        pairing.stateLiveData.observeForever { }
        // The picker is only created, and the result intent it holds after creation is what is
        // handed on as the chosen device.
        val picker = Robolectric.buildActivity(TestSupportActivity::class.java).create().get()
        pairing.onCompanionDeviceSelected(shadowOf(picker).resultIntent)
        AppTest.await { pairing.stateLiveData.value?.takeIf { it.state == AuthenticationViewModel.State.AUTHENTICATING } }
        pairing.sendPairKey("1234", ResponseCallback { })
        // The key exchange gets a 20 s wait instead of the default 10 s.
        AppTest.await(20_000) { pairing.stateLiveData.value?.takeIf { it.state == AuthenticationViewModel.State.AUTHENTICATED } }
        // As the screen does once the device is the patient's own: its Bluetooth id is stored with it.
        check(pairing.isReadyToCommit())
        pairing.refreshPairing()
    }
}
