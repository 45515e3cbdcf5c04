/*
 * Wraps the module's IdentificationProfiles and exposes its software version and a compatibility
 * check against another module.
 */
package com.dorvedor.devices.rad.shared.rpc.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Objects

data class BluetoothModule(@SerializedName("IdentificationProfiles") val identificationProfiles: IdentificationProfiles?) : Serializable {

    fun getSoftwareVersion(): String? = identificationProfiles?.softwareVersion

    /**
     * False for a null module; a module without profiles accepts any non-null module; otherwise
     * the check goes to IdentificationProfiles with the other's profiles, which may be null.
     */
    fun compatibleWith(o: BluetoothModule?): Boolean = o != null && (identificationProfiles == null || identificationProfiles.compatibleWith(o.identificationProfiles))

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as BluetoothModule
        return identificationProfiles == other.identificationProfiles
    }

    override fun hashCode(): Int = Objects.hash(identificationProfiles)
}
