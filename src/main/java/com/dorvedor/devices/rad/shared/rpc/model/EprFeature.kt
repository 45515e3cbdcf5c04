/*
 * Holds the mutable EPR settings (enable toggle, type, integer pressure and patient access
 * toggle), all optional, serialisable and compared field by field.
 */
package com.dorvedor.devices.rad.shared.rpc.model

import com.google.gson.annotations.SerializedName
import com.dorvedor.devices.rad.shared.rpc.enums.EprType
import com.dorvedor.devices.rad.shared.rpc.enums.Toggle
import java.io.Serializable
import java.util.Objects

data class EprFeature(@SerializedName("EprEnable") var eprEnable: Toggle? = null,
                      @SerializedName("EprType") var eprType: EprType? = null,
                      @SerializedName("EprPressure") var eprPressure: Int? = null,
                      @SerializedName("EprEnablePatientAccess") var eprEnablePatientAccess: Toggle? = null) : Serializable {
    /**
     * Copies each field from other, or sets all four to null when other is null.
     */
    constructor(other: EprFeature?) : this(other?.eprEnable, other?.eprType, other?.eprPressure, other?.eprEnablePatientAccess)

    /**
     * The fields are var, so changing one after the object sits in a hash-based collection changes
     * its hash code and can hide it there.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as EprFeature
        return eprEnable == other.eprEnable && eprType == other.eprType &&
                eprPressure == other.eprPressure && eprEnablePatientAccess == other.eprEnablePatientAccess
    }

    override fun hashCode(): Int = Objects.hash(eprEnable, eprType, eprPressure, eprEnablePatientAccess)
}
