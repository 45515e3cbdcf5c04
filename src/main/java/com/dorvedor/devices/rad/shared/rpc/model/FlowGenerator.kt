/*
 * Describes a device as a JSON-serializable record with its identification profiles, supported
 * RPCs and an optional array of measurement profile records. compatibleWith and the three getters
 * all go through the nullable identificationProfiles. equals and hashCode are written by hand
 * because the data class versions would compare the array by reference.
 */
package com.dorvedor.devices.rad.shared.rpc.model

import com.google.gson.annotations.SerializedName
import com.dorvedor.devices.rad.shared.model.SerializableRecord
import com.dorvedor.mon.common.tools.GsonFactory
import java.io.Serializable
import java.util.Arrays
import java.util.Objects

data class FlowGenerator @JvmOverloads constructor(

    @field:SerializedName("IdentificationProfiles")
    val identificationProfiles: IdentificationProfiles?,

    /**
     * RPC capabilities - what commands are available
     */
    @field:SerializedName("RPC")
    val supportedRpcs: SupportedRpcs,

    @field:SerializedName("MeasurementProfilesCollection")
    val measurementProfilesCollection: Array<SerializableRecord>? = null,

    ) : Serializable {

    /**
     * Checks the identification profiles against the other device's; without own identification profiles any
     * non-null device is compatible
     */
    fun compatibleWith(other: FlowGenerator?): Boolean {
        // The check is one-sided: only this side's profiles constrain. A receiver with null
        // profiles accepts any non-null device, but a receiver with profiles rejects a device
        // whose profiles are null.
        return other != null && (identificationProfiles == null ||
                identificationProfiles.compatibleWith(other.identificationProfiles))
    }

    /**
     * Returns null if identificationProfiles is null or it holds no hardware; getProduct and
     * getSoftware behave the same way.
     */
    fun getHardware(): Hardware? {
        return identificationProfiles?.hardware
    }

    fun getProduct(): Product? {
        return identificationProfiles?.product
    }

    fun getSoftware(): Software? {
        return identificationProfiles?.software
    }

    /**
     * Builds a new Gson on each call, so the output format follows whatever GsonFactory
     * configures.
     */
    fun toJson(): String {
        val gson = GsonFactory.createGson()
        return gson.toJson(this)
    }

    // Compares the measurement profiles by content rather than by array reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as FlowGenerator
        return identificationProfiles == other.identificationProfiles &&
                supportedRpcs == other.supportedRpcs &&
                Arrays.equals(measurementProfilesCollection, other.measurementProfilesCollection)
    }

    override fun hashCode(): Int {
        // Mixes the hash of the two plain fields with a content hash of the array, so two
        // instances that equals accepts also hash alike; a null array adds 0.
        return Objects.hash(identificationProfiles, supportedRpcs) * 31 + Arrays.hashCode(measurementProfilesCollection)
    }
}
