/*
 * Maps a BluetoothDevice or a ScanResult to a DorvedorDevice by building a PacificMockDevice from
 * the device's name and address, substituting a fixed name and address when either is null. Both
 * lookups go through createMockDevice, which wires in PacificMockController.instance and a device
 * handle parsed from the address, and defaultDevices returns a one-item list built from those same
 * fixed values.
 */
package com.dorvedor.mon.bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import com.dorvedor.bluetooth.arch.api.DeviceLookup
import com.dorvedor.bluetooth.arch.connection.DorvedorDevice
import com.dorvedor.bluetooth.util.BluetoothDeviceParser
import com.dorvedor.devices.rad.pacific.connection.As11Device
import com.dorvedor.devices.rad.pacific.mock.PacificMockDevice

class DeviceResolver: DeviceLookup {
    override fun findDevice(btDevice: BluetoothDevice): DorvedorDevice<*> {
        // Case-insensitive prefix test; a null name gives false rather than throwing, because `==
        // true` turns a null result into false.
        val isAs11 = btDevice.name?.startsWith("as11", ignoreCase = true) == true

        return if (isAs11 || btDevice.address == "11:22:44:44:22:11") {
            createMockDevice(
                btDevice.name ?: "DorveDor AS11 123456", btDevice.address?: "11:22:44:44:22:11")
        } else {
            createMockDevice(btDevice.name ?: "DorveDor AS11 123456", btDevice.address?: "11:22:44:44:22:11")
        }
    }

    override fun findDevice(scanResult: ScanResult): DorvedorDevice<*> {
        // scanResult.device can be null, in which case both the name and the address below take
        // their fixed defaults.
        val isAs11 = scanResult.device?.name?.startsWith("as11", ignoreCase = true) == true

        return if (isAs11 || scanResult.device?.address == "11:22:44:44:22:11") {
            createMockDevice(scanResult.device?.name ?: "DorveDor AS11 123456", scanResult.device?.address ?: "11:22:44:44:22:11")
        } else { createMockDevice(scanResult.device?.name ?: "DorveDor AS11 123456", scanResult.device?.address ?: "11:22:44:44:22:11") }
    }


    companion object {
        /**
         * deviceId is used twice: parsed into the BluetoothDevice handle and passed on as the
         * plain identifier string.
         */
        private fun createMockDevice(deviceName: String, deviceId: String): As11Device {
            return PacificMockDevice(
                PacificMockController.instance,
                BluetoothDeviceParser.fromAddress(deviceId), deviceId, deviceName
            )
        }

        fun defaultDevices(): ArrayList<DorvedorDevice<*>> {
            return arrayListOf(
                createMockDevice("DorveDor AS11 123456", "11:22:44:44:22:11"),
            )
        }
    }
}
