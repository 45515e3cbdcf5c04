package com.dorvedor.devices.rad.shared.rpc.enums

import com.google.gson.annotations.SerializedName

/**
 * This enum class represents the types of telemetry that can be streamed.
 *
 * Call [serializedName] to get the serialized value.
 */

enum class StreamType {

    @SerializedName("InspiratoryPressure-50hz")
    CURRENT_PRESSURE,

    @SerializedName("MaskPressure-100hz")
    MASK_PRESSURE,

    @SerializedName("RemainingRampTime")
    REMAINING_RAMP_TIME,

    @SerializedName("Leak-TwoSecond")
    FILTERED_LEAK,

    @SerializedName("SetPressureWithoutCAD")
    SET_PRESSURE_WITHOUT_CAD,

    @SerializedName("Leak-50hz")
    LEAK_50HZ;

    /**
     * Reads the entry's own field by reflection, so each entry must keep its SerializedName
     * annotation.
     */
    val serializedName get() = this.declaringJavaClass.getDeclaredField(this.name).getAnnotation(SerializedName::class.java).value
    /**
     * String templates therefore produce the serialized value, for example "Leak-50hz" for
     * LEAK_50HZ.
     */
    override fun toString() = serializedName
}
