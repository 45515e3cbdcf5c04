/*
 * Maps each device family to the GATT service and characteristic used for its JSON-RPC writes, and
 * picks the family for a connected device by its class.
 */
package com.dorvedor.devices.rad.shared.connection

import com.dorvedor.bluetooth.arch.connection.DorvedorDevice
import com.dorvedor.devices.rad.airmini.connection.AirminiDevice
import com.dorvedor.devices.rad.pacific.connection.As11Device
import java.util.UUID

/**
 * Device families spoken to over JSON-RPC, each with the GATT service and the characteristic its
 * requests are written to.
 */
enum class RadDeviceType(val serviceUUID: UUID, val characteristic: UUID) {
    AIRSENSE_11(As11Device.SERVICE_UUID, As11Device.TX_CHAR_UUID),
    AIRMINI(AirminiDevice.SERVICE_UUID, AirminiDevice.CHARACTERISTIC_2_UUID);

    companion object {
        /**
         * Only an As11Device yields AIRSENSE_11; every other device, whatever its class, falls
         * through to AIRMINI.
         */
        @JvmStatic
        fun getIdForDorvedorDevice(device: DorvedorDevice<*>): RadDeviceType =
            if (device is As11Device) AIRSENSE_11 else AIRMINI
    }
}
