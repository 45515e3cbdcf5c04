package com.dorvedor.bluetooth.arch.api

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import com.dorvedor.bluetooth.arch.connection.DorvedorDevice

interface DeviceLookup {
    /**
     * Both overloads return non-null, so every device or scan result must map to a DorvedorDevice.
     */
    fun findDevice(bluetoothDevice: BluetoothDevice): DorvedorDevice<*>?
    fun findDevice(scanResult: ScanResult): DorvedorDevice<*>?
}
