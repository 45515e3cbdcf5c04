/*
 * Identifies a firmware package together with its authorization string; serialisable and compared
 * on both strings.
 */
package com.dorvedor.devices.rad.shared.rpc.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Objects

data class Firmware(@SerializedName("PackageIdentifier") val packageIdentifier: String,
                    @SerializedName("Authorization") val authorization: String) : Serializable {

    /**
     * Two instances are equal only when both the package identifier and the authorization match
     * exactly, case included.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Firmware
        return packageIdentifier == other.packageIdentifier && authorization == other.authorization
    }

    override fun hashCode(): Int = Objects.hash(packageIdentifier, authorization)
}
