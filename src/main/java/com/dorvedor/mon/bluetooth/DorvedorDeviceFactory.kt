/*
 * Implements DeviceLookup by wrapping a BluetoothDevice or a BLE scan result in an As11Device, and
 * rejects devices whose names look like common phones. Each rejection logs its own analytics code,
 * each caught exception is reported, and in both cases the lookup returns null.
 */
package com.dorvedor.mon.bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import com.dorvedor.bluetooth.arch.api.DeviceLookup
import com.dorvedor.bluetooth.arch.connection.DorvedorDevice
import com.dorvedor.devices.rad.pacific.connection.As11Device
import com.dorvedor.mon.data.model.DebugErrors
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import java.util.Locale
import java.util.regex.Pattern

class DorvedorDeviceFactory : DeviceLookup {

    override fun findDevice(bluetoothDevice: BluetoothDevice): DorvedorDevice<*>? {
        return createDevice(bluetoothDevice)
    }

    override fun findDevice(scanResult: ScanResult): DorvedorDevice<*>? {
        return createDeviceFromScan(scanResult)
    }

    companion object {

        private val dorvedorNamePattern = Pattern.compile("resmed\\s*\\d+")
        private val pulseOximeterNamePattern = Pattern.compile("(nonin.+|.+pulseoximeter.+)")

        private fun createDevice(bluetoothDevice: BluetoothDevice): DorvedorDevice<*>? {
            // Any exception is reported and turned into null, such as a SecurityException from
            // reading the name without Bluetooth connect permission.
            try {
                val deviceName = bluetoothDevice.name
                if (this.isPhoneName(deviceName)) {
                    RMONApplication.logAnalyticsError(DebugErrors.DEVICE_UTIL_ERROR_8)
                    return null
                } else {
                    return As11Device(bluetoothDevice, true)
                }
            } catch (e: Exception) {
                RMONApplication.reportError(e)
            }


            return null
        }

        private fun createDeviceFromScan(scanResult: ScanResult): DorvedorDevice<*>? {
            val scanRecord = scanResult.scanRecord
            // Only the presence of a service UUID list is checked, not which UUIDs it holds, so an
            // empty list passes.
            if (scanRecord == null || scanRecord.getServiceUuids() == null) {
                RMONApplication.logAnalyticsError(DebugErrors.DEVICE_UTIL_ERROR_1)
                return null
            }

            if (scanResult.device == null) {
                RMONApplication.logAnalyticsError(DebugErrors.DEVICE_UTIL_ERROR_6)
                return null
            }

            try {

                val deviceName = scanResult.device.name
                if (this.isPhoneName(deviceName)) {
                    RMONApplication.logAnalyticsError(DebugErrors.DEVICE_UTIL_ERROR_2)
                    return null
                } else {
                    return As11Device(scanResult.device, true)
                }

            } catch (e: Exception) {
                RMONApplication.reportError(e)
            }

            return null
        }

        // Names of common phones are not accepted as devices
        private fun isPhoneName(deviceName: String?): Boolean {
            // A null name is not treated as a phone, so unnamed devices are accepted.
            if (deviceName == null) return false
            // Locale.ROOT keeps lowercasing independent of the phone's language. Example: 'My
            // Galaxy S21' becomes 'my galaxy s21', which contains 'galaxy', so the device is
            // rejected.
            val lowercase = deviceName.lowercase(Locale.ROOT)
            return lowercase.contains("pixel") ||
                    lowercase.contains("galaxy") ||
                    lowercase.contains("samsung") ||
                    lowercase.contains("iphone")
        }
    }
}
