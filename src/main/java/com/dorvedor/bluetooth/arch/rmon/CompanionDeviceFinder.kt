/*
 * Finds devices through the platform CompanionDeviceManager and the wrapped adapter.
 * findNearbyDevices lists devices for stored companion association addresses, then the bonded
 * devices. The findDevice overloads delegate to DeviceLookup. associateDevice starts the system
 * association flow, and its outcome reaches a CompanionAssociationCallback through
 * AssociationCallback.
 */
package com.dorvedor.bluetooth.arch.rmon

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import android.companion.AssociationRequest
import android.companion.BluetoothLeDeviceFilter
import android.companion.CompanionDeviceManager
import android.content.Context
import android.content.IntentSender
import com.dorvedor.bluetooth.arch.api.BluetoothAdapterApi
import com.dorvedor.bluetooth.arch.api.CompanionAssociationCallback
import com.dorvedor.bluetooth.arch.api.CompanionDeviceApi
import com.dorvedor.bluetooth.arch.api.DeviceLookup
import com.dorvedor.bluetooth.arch.connection.DorvedorDevice

internal class CompanionDeviceFinder constructor(
    private val bluetoothAdapterWrapper: BluetoothAdapterApi,
    private val deviceCreator: DeviceLookup
) : CompanionDeviceApi {
    /**
     * Looked up from the given context on every call; no instance is kept.
     */
    fun getCompanionDeviceManager(context: Context): CompanionDeviceManager {
        return context.getSystemService(Context.COMPANION_DEVICE_SERVICE) as CompanionDeviceManager
    }

    /**
     * Returns the devices that have companion associations, followed by the bonded devices.
     *
     * @return list of devices.
     */
    override fun findNearbyDevices(appContext: Context): List<BluetoothDevice> {
        // Each association is an address string turned into a device by getRemoteDevice. Entries
        // are not deduplicated, so a device that is both associated and bonded appears twice.
        val devices = getCompanionDeviceManager(appContext)
            .associations
            .map { bluetoothAdapterWrapper.getRemoteDevice(it) }
            .toMutableList()

        devices.addAll(bluetoothAdapterWrapper.getBondedDevices())

        return devices
    }

    override fun findDevice(bluetoothDevice: BluetoothDevice): DorvedorDevice<*>? {
        return deviceCreator.findDevice(bluetoothDevice)
    }

    override fun findDevice(scanResult: ScanResult): DorvedorDevice<*>? {
        return deviceCreator.findDevice(scanResult)
    }

    /**
     * Offers association to user to show a system level prompt.
     */
    override fun associateDevice(
        appContext: Context,
        deviceFilter: BluetoothLeDeviceFilter,
        callback: CompanionAssociationCallback
    ) {
        // The request carries only the given filter; all other settings are the builder defaults.
        val request = AssociationRequest.Builder()
            .addDeviceFilter(deviceFilter)
            .build()
        // A null handler makes the platform deliver the callbacks on the main thread.
        getCompanionDeviceManager(appContext).associate(
            request,
            AssociationCallback(callback),
            null
        )
    }

    /**
     * Forwards the chooser IntentSender to onAssociationIntent and reports failures through
     * onDeviceAssociated with the error text.
     */
    private class AssociationCallback(private val callback: CompanionAssociationCallback) :
        CompanionDeviceManager.Callback() {

        override fun onDeviceFound(chooserIntent: IntentSender) {
            if (chooserIntent == null) {
                callback.onDeviceAssociated("Empty intent sender")
            } else {
                callback.onAssociationIntent(chooserIntent)
            }
        }

        override fun onFailure(error: CharSequence?) {
            // A null error is reported as the text "null".
            callback.onDeviceAssociated(error.toString())
        }
    }
}
