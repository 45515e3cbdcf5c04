/*
 * Base for a known Bluetooth device, keyed by its address and name. Subclasses create the
 * connection manager and supply the requests sent after connecting and before disconnecting.
 * Equality, hashing and the JSON text used by toString rest only on deviceId and name.
 */
package com.dorvedor.bluetooth.arch.connection

import android.bluetooth.BluetoothDevice
import com.dorvedor.bluetooth.arch.api.BleConnectionApi
import com.dorvedor.bluetooth.arch.exception.BluetoothNotSupportedException
import com.dorvedor.bluetooth.arch.request.AccessoryRequest
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.model.controller.ContextProvider
import com.dorvedor.mon.common.tools.GsonFactory
import java.util.Objects

abstract class DorvedorDevice<T : JsonSerializable>(
    @Transient val bluetoothDevice: BluetoothDevice,
    val deviceId: String,
    val name: String
) : JsonSerializable {

    /**
     * A null address or name is replaced, so deviceId and name are never null.
     */
    constructor(bluetoothDevice: BluetoothDevice) : this(
        bluetoothDevice,
        bluetoothDevice.address ?: "",
        bluetoothDevice.name ?: ""
    )

    @Throws(BluetoothNotSupportedException::class)
    abstract fun createBluetoothManager(contextProvider: ContextProvider): BleConnectionApi<T>

    abstract fun postConnectionRequest(): AccessoryRequest?

    override fun equals(other: Any?): Boolean {
        // Any subclass matches, so two instances made from the same address and name are equal
        // even when their classes differ.
        return if (other === this) {
            true
        } else other is DorvedorDevice<*>
                && name == other.name
                && deviceId == other.deviceId
    }

    /**
     * A request sent to the machine to disconnect before the phone disconnects
     */
    abstract fun disconnectRequest(): AccessoryRequest?

    override fun hashCode(): Int {
        return Objects.hash(deviceId, name)
    }

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }

    override fun toString(): String {
        return toJson()
    }
}
