/*
 * Returns bonded devices, looks up a BluetoothDevice by address string and reports an enabled
 * flag.
 */
package com.dorvedor.bluetooth.arch.api

import android.bluetooth.BluetoothDevice

interface BluetoothAdapterApi {
    fun getBondedDevices(): Set<BluetoothDevice>
    fun getRemoteDevice(address: String): BluetoothDevice
    fun isEnabled(): Boolean
}
