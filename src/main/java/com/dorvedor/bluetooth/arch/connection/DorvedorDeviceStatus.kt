/*
 * Pairs a device with its connection status so both can be compared, hashed and serialized as one
 * value.
 */
package com.dorvedor.bluetooth.arch.connection

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory
import java.util.Objects

class DorvedorDeviceStatus<T : JsonSerializable> constructor(
    val dorvedorDevice: DorvedorDevice<T>,
    val deviceConnectionStatus: DeviceConnectionStatus<*>
) : JsonSerializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class check. The device half compares by name and deviceId only, as
        // DorvedorDevice.equals does.
        if (null == other || DorvedorDeviceStatus::class.java != other.javaClass) {
            return false
        }
        val that = other as DorvedorDeviceStatus<*>
        // The status half compares the current and previous app and device states through
        // DeviceConnectionStatus.equals.
        return (dorvedorDevice == that.dorvedorDevice
                && deviceConnectionStatus == that.deviceConnectionStatus)
    }

    override fun hashCode(): Int {
        // Hashes the same two parts that equals compares, so equal pairs hash alike.
        return Objects.hash(dorvedorDevice, deviceConnectionStatus)
    }

    override fun toJson(): String {
        // Serializes the device and its status together into one JSON text.
        return GsonFactory.createGson().toJson(this)
    }

    override fun toString(): String {
        return toJson()
    }
}
