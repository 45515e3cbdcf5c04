package com.dorvedor.devices.rad.shared.rpc.model

import com.google.gson.annotations.SerializedName
import com.dorvedor.devices.rad.shared.model.SerializableModel
import java.io.Serializable
import java.util.Objects

/**
 * Contains device identification profiles including product, software, hardware and Bluetooth profile information
 */
data class IdentificationProfiles(

    @field:SerializedName("Product")
    val product: Product?,

    @field:SerializedName("Software")
    val software: Software?,

    @field:SerializedName("Hardware")
    val hardware: Hardware?,

    @field:SerializedName("BluetoothProfile")
    val bluetoothProfile: SerializableModel?

) : Serializable {

    /**
     * Derived from the software profile's applicationIdentifier, so it is null whenever software
     * is absent.
     */
    val softwareVersion: String?
        get() = software?.applicationIdentifier

    /**
     * Check if this device is compatible with another
     * (each of this device's non-null Software, Product and Hardware must be compatible with the other's)
     */
    fun compatibleWith(other: IdentificationProfiles?): Boolean {
        // A missing sub-profile here acts as a wildcard, but one set here fails if the other
        // side's is null. bluetoothProfile counts for equals but plays no part in compatibility.
        return other != null &&
                (software == null || software.compatibleWith(other.software)) &&
                (product == null || product.compatibleWith(other.product)) &&
                (hardware == null || hardware.compatibleWith(other.hardware))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as IdentificationProfiles
        return product == other.product &&
                software == other.software &&
                hardware == other.hardware &&
                bluetoothProfile == other.bluetoothProfile
    }

    override fun hashCode(): Int {
        // Hashes the same four fields equals compares.
        return Objects.hash(product, software, hardware, bluetoothProfile)
    }
}
