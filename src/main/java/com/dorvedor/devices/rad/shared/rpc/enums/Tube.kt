/*
 * Lists tube sizes with their JSON strings; serializedName reads each constant's SerializedName
 * value by reflection, and toString returns it.
 */
package com.dorvedor.devices.rad.shared.rpc.enums

import com.google.gson.annotations.SerializedName

enum class Tube {
    @SerializedName("15mm")
    SIZE_15MM,

    @SerializedName("19mm")
    SIZE_19MM,

    @SerializedName("3m")
    SIZE_3M;

    val serializedName get() = this.declaringJavaClass.getDeclaredField(this.name).getAnnotation(SerializedName::class.java).value
    override fun toString() = serializedName
}
