/*
 * Holds the optional ramp time and ramp enable setting, both null by default, and writes itself
 * out as JSON through Gson.
 */
package com.dorvedor.devices.rad.shared.rpc.model

import com.google.gson.annotations.SerializedName
import com.dorvedor.devices.rad.shared.rpc.enums.RampEnable
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory
import java.util.Objects

data class AutoRampFeature(@SerializedName("RampTime") val rampTime: Int? = null,
                           @SerializedName("RampEnable") val rampEnable: RampEnable? = null) : JsonSerializable {
    /**
     * Copy constructor: a null source gives an instance with both fields null rather than failing.
     */
    constructor(other: AutoRampFeature?) : this(other?.rampTime, other?.rampEnable)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as AutoRampFeature
        return rampTime == other.rampTime && rampEnable == other.rampEnable
    }

    /**
     * Objects.hash over both nullable fields, so an all-null instance still hashes consistently
     * with equals.
     */
    override fun hashCode(): Int = Objects.hash(rampTime, rampEnable)

    override fun toJson(): String = GsonFactory.createGson().toJson(this)
}
