/*
 * Base for BLE responses, tagged with the characteristic they arrived on; that tag is transient,
 * so the JSON holds only subclass fields.
 */
package com.dorvedor.bluetooth.arch.ble

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory
import java.util.Objects
import java.util.UUID

abstract class BleResponse : JsonSerializable {

    @Transient
    var characteristic: UUID? = null

    /**
     * Equality and hashCode use only the class and the characteristic, so two responses of one
     * subclass on the same characteristic are equal whatever their payload.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other == null || javaClass != other.javaClass)
            return false
        val that = other as BleResponse?
        return characteristic == that!!.characteristic
    }

    override fun hashCode(): Int {
        return Objects.hash(characteristic)
    }

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }

    override fun toString(): String {
        return toJson()
    }
}
