/*
 * Adds to DeviceLookup a call that associates a device matching a BluetoothLeDeviceFilter,
 * reporting through CompanionAssociationCallback, and one returning nearby BluetoothDevice values.
 */
package com.dorvedor.bluetooth.arch.api

import android.bluetooth.BluetoothDevice
import android.companion.BluetoothLeDeviceFilter
import android.content.Context

interface CompanionDeviceApi : DeviceLookup {
    fun associateDevice(context: Context, deviceFilter: BluetoothLeDeviceFilter, callback: CompanionAssociationCallback)
    fun findNearbyDevices(appContext: Context): List<BluetoothDevice>
}
