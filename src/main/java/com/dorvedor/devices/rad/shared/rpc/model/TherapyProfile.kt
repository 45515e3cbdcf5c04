/*
 * Holds a therapy mode and four optional pressure values as a value that Gson can map and Java can
 * serialize. It offers JSON round-trip helpers built on GsonFactory, a copy constructor that
 * accepts a null source, and equality over all five fields.
 */
package com.dorvedor.devices.rad.shared.rpc.model

import com.google.gson.annotations.SerializedName
import com.dorvedor.devices.rad.shared.rpc.enums.TherapyMode
import com.dorvedor.mon.common.tools.GsonFactory
import java.io.Serializable
import java.util.Objects

data class TherapyProfile(
    @SerializedName("TherapyMode")
    val therapyMode: TherapyMode? = null,
    @SerializedName("SetPressure")
    val setPressure: Float? = null,
    @SerializedName("StartPressure")
    val startPressure: Float? = null,
    @SerializedName("MinPressure")
    val minPressure: Float? = null,
    @SerializedName("MaxPressure")
    val maxPressure: Float? = null
) : Serializable {

    /**
     * A null source gives an instance with every field null, the same as the default constructor.
     */
    constructor(other: TherapyProfile?) : this(
        therapyMode = other?.therapyMode,
        setPressure = other?.setPressure,
        startPressure = other?.startPressure,
        minPressure = other?.minPressure,
        maxPressure = other?.maxPressure
    )

    fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as TherapyProfile
        // Pressures compare as boxed Float values, so two nulls are equal, and a null never equals
        // a number.
        return therapyMode == other.therapyMode &&
            setPressure == other.setPressure &&
            startPressure == other.startPressure &&
            minPressure == other.minPressure &&
            maxPressure == other.maxPressure
    }

    override fun hashCode(): Int = Objects.hash(therapyMode, setPressure, startPressure, minPressure, maxPressure)

    companion object {
        @JvmStatic
        fun fromJson(json: String): TherapyProfile {
            return GsonFactory.createGson().fromJson(json, TherapyProfile::class.java)
        }
    }
}
