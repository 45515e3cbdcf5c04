/*
 * Wraps one hardware identifier and decides whether another device's hardware matches it.
 */
package com.dorvedor.devices.rad.shared.rpc.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Objects

data class Hardware(

    @field:SerializedName("HardwareIdentifier")
    val hardwareIdentifier: String?

) : Serializable {

    fun compatibleWith(other: Hardware?): Boolean {
        // A null own identifier acts as a wildcard, so "A" vs "A" is true, "A" vs null is false,
        // and null vs any non-null Hardware is true.
        return other != null && (hardwareIdentifier == null || hardwareIdentifier == other.hardwareIdentifier)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as Hardware
        return hardwareIdentifier == other.hardwareIdentifier
    }

    override fun hashCode(): Int {
        return Objects.hash(hardwareIdentifier)
    }
}
