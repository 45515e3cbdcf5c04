/*
 * Pairs the demo device, then drops the link by removing every known device from the app's
 * Bluetooth service. It waits for WorkManager to hold unique work named after the device's
 * Bluetooth id, and for the connected state to turn true again. The local await keeps
 * Robolectric's paused main looper in step with real time, so the timers behind the disconnect
 * fire.
 */
package com.dorvedor.mon.data.workmanager

import android.os.Looper
import androidx.work.WorkManager
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.BluetoothDeviceRepository
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.mon.testsupport.DemoDevice
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A dropped link to the paired demo device is brought back by the app's reconnection work (DeviceReconnectionWork). */
@RunWith(RobolectricTestRunner::class)
class DeviceReconnectionWorkTest {
    @get:Rule val localServer = AppTest.LocalServerRule()

    /** Waits as AppTest.await does, with the main looper's clock following real time (the disconnect runs on timers). */
    private fun <T : Any> await(done: () -> T?): T {
        var last = System.currentTimeMillis()
        return AppTest.await(30_000) {
            val now = System.currentTimeMillis()
            // Advances the looper by the real time elapsed since the last poll. For example, if
            // 150 ms have passed, 150 ms of posted work becomes due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last))
            last = now
            done()
        }
    }

    @Test
    fun droppedDemoDeviceComesBackThroughTheReconnectionWork() {
        DemoDevice.switchOn()
        assertTrue(AppTest.signIn().isSuccessful)
        DemoDevice.pair()
        val factory = RMONApplication.requireFactory()
        val bluetooth = factory.sharedRepositories.getRepository(SharedId.BLUETOOTH) as BluetoothDeviceRepository
        // observeForever with an empty observer keeps the LiveData active for the whole test; the
        // test itself only reads its value.
        val connected = bluetooth.getConnectedLiveData().also { it.observeForever { } }
        // takeIf turns false into null, so this waits for true. The waits below for false and for
        // true work the same way.
        await { connected.value?.takeIf { it } }
        val deviceId = factory.syncController.getCurrentUser()!!.getRMON_FGDevice()!!.bluetoothDeviceId!!

        // The link drops while the app is in the foreground (its start showed the launch screen).
        val devices = factory.bluetoothService
        devices.deviceStatuses.keys.forEach { devices.removeDevice(it, false) }
        await { connected.value?.takeIf { !it } }

        // The reconnection work is queued under the device's id and connects the device again.
        await { WorkManager.getInstance(RMONApplication.getInstance()).getWorkInfosForUniqueWork(deviceId).get().firstOrNull() }
        await { connected.value?.takeIf { it } }
    }
}
