/*
 * Holds the SmartStart and SmartStop toggles of one feature as a value that Gson can map and Java
 * can serialize. It offers a copy constructor that accepts null, and equality over both fields.
 */
package com.dorvedor.devices.rad.shared.rpc.model

import com.google.gson.annotations.SerializedName
import com.dorvedor.devices.rad.shared.rpc.enums.Toggle
import java.io.Serializable
import java.util.Objects

data class SmartStartStopFeature(
    @SerializedName("SmartStart")
    val smartStart: Toggle? = null,
    @SerializedName("SmartStop")
    val smartStop: Toggle? = null
) : Serializable {

    /**
     * A null source gives an instance with both toggles null, the same as calling the default
     * constructor.
     */
    constructor(other: SmartStartStopFeature?) : this(
        smartStart = other?.smartStart,
        smartStop = other?.smartStop
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as SmartStartStopFeature
        return smartStart == other.smartStart && smartStop == other.smartStop
    }

    override fun hashCode(): Int = Objects.hash(smartStart, smartStop)

}
