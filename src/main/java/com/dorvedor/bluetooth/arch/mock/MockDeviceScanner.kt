/*
 * Fakes companion-device pairing and nearby-device discovery. associateDevice ignores the filter
 * and later replies with the intent sender of a PendingIntent from the supplied factory. Each
 * findDevice call records devices in foundDevices, which findNearbyDevices returns, so the nearby
 * list stays empty until something is looked up.
 */
package com.dorvedor.bluetooth.arch.mock

import android.app.PendingIntent
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import android.companion.BluetoothLeDeviceFilter
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.dorvedor.bluetooth.arch.api.CompanionAssociationCallback
import com.dorvedor.bluetooth.arch.api.CompanionDeviceApi
import com.dorvedor.bluetooth.arch.api.DeviceLookup
import com.dorvedor.bluetooth.arch.connection.DorvedorDevice
import java.util.concurrent.TimeUnit

class MockDeviceScanner(
    private val deviceCreator: DeviceLookup,
    private val mockPendingIntent: () -> PendingIntent
) : CompanionDeviceApi {

    private val foundDevices: MutableList<BluetoothDevice> = ArrayList()

    override fun associateDevice(
        appContext: Context,
        deviceFilter: BluetoothLeDeviceFilter,
        callback: CompanionAssociationCallback
    ) {
        // Posting to the main looper makes the callback run on the main thread, 1000 ms after the
        // call.
        Handler(Looper.getMainLooper()).postDelayed(
            { deliverIntentSender(callback) },
            TimeUnit.SECONDS.toMillis(1)
        )
    }

    private fun deliverIntentSender(callback: CompanionAssociationCallback) {
        callback.onAssociationIntent(mockPendingIntent().intentSender)
    }

    override fun findNearbyDevices(appContext: Context): List<BluetoothDevice> {
        // Returns the same list object, so later findDevice calls show up in it.
        return foundDevices
    }

    override fun findDevice(scanResult: ScanResult): DorvedorDevice<*>? {
        val dorvedorDevice = deviceCreator.findDevice(scanResult)
        dorvedorDevice?.bluetoothDevice?.let {
            foundDevices.add(it)
        }
        return dorvedorDevice
    }

    override fun findDevice(bluetoothDevice: BluetoothDevice): DorvedorDevice<*>? {
        // Added before the lookup, so it is recorded even when no device matches; repeated calls
        // add duplicates.
        foundDevices.add(bluetoothDevice)
        return deviceCreator.findDevice(bluetoothDevice)
    }
}
