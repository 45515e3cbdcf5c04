/*
 * Lists ramp settings with their JSON strings, which toString also returns.
 */
package com.dorvedor.devices.rad.shared.rpc.enums

import com.google.gson.annotations.SerializedName

enum class RampEnable {
    @SerializedName("Off")
    OFF,

    @SerializedName("On")
    ON,

    @SerializedName("Auto")
    AUTO,

    @SerializedName("-")
    UNKNOWN;

    companion object {
        /**
         * Built once from each annotation value, so fromSerializedName("On") gives ON, while "on"
         * or any unlisted string gives null.
         */
        private val serializedNameMap = values().associateBy(RampEnable::serializedName)

        @JvmStatic
        fun fromSerializedName(name: String) = serializedNameMap[name]
    }

    val serializedName get() = this.declaringJavaClass.getDeclaredField(this.name).getAnnotation(SerializedName::class.java).value
    override fun toString() = serializedName
}
