/*
 * Lists EPR types with the JSON strings Gson uses; serializedName reads that string from each
 * constant's annotation by reflection.
 */
package com.dorvedor.devices.rad.shared.rpc.enums

import com.google.gson.annotations.SerializedName

enum class EprType {
    @SerializedName("Ramp")
    RAMP,

    @SerializedName("FullTime")
    FULL_TIME,

    @SerializedName("-")
    UNKNOWN;

    @get:Throws(NoSuchFieldException::class)
    val serializedName get() = this.declaringJavaClass.getDeclaredField(this.name).getAnnotation(SerializedName::class.java).value
}
