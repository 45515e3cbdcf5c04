/*
 * Ties each therapy profile to a TherapyMode and a JSON string. fromTherapyMode follows that link
 * backwards through a map built once, and toString returns the JSON string.
 */
package com.dorvedor.devices.rad.shared.rpc.enums

import com.google.gson.annotations.SerializedName

enum class TherapyProfileType(val therapyMode: TherapyMode) {
    @SerializedName("AutoSetForHerProfile")
    AUTOSET_FOR_HER_PROFILE(TherapyMode.HER_AUTO),

    @SerializedName("AutoSetProfile")
    AUTOSET_PROFILE(TherapyMode.AUTOSET),

    @SerializedName("CpapProfile")
    CPAP_PROFILE(TherapyMode.CPAP),

    @SerializedName("-")
    UNKNOWN(TherapyMode.UNKNOWN);

    companion object {
        /**
         * Each entry has its own mode, so no key collides; any mode that no entry names makes
         * fromTherapyMode return null.
         */
        val byTherapyMode: Map<TherapyMode, TherapyProfileType> = values().associateBy(TherapyProfileType::therapyMode)

        @JvmStatic
        fun fromTherapyMode(therapyMode: TherapyMode) = byTherapyMode[therapyMode]
    }

    val serializedName get() = this.declaringJavaClass.getDeclaredField(this.name).getAnnotation(SerializedName::class.java).value
    override fun toString() = serializedName
}
