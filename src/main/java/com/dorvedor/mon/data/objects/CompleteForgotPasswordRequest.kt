/*
 * Carries the fields of a request that completes a forgotten-password reset, and converts it to
 * and from JSON with the Gson instance from GsonUtil. Each property is written under the
 * capitalized key in its SerializedName annotation.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonUtil

/**
 * Every property is nullable and defaults to null, so Kotlin also generates a no-argument
 * constructor that Gson can use. A key missing from the input leaves its property null.
 */
data class CompleteForgotPasswordRequest constructor(@field:SerializedName("Username")
                                                     val username: String? = null,
                                                     @field:SerializedName("ActivationKey")
                                                     val activationKey: String? = null,
                                                     @field:SerializedName("NewPassword")
                                                     val newPassword: String? = null,
                                                     @field:SerializedName("DeviceSerialNumber")
                                                     val deviceSerialNumber: String? = null,
                                                     @field:SerializedName("DeviceNumber")
                                                     val deviceNumber: String? = null) : JsonSerializable {

    override fun toJson(): String {
        return GsonUtil.getGson().toJson(this)
    }

    companion object {

        @JvmStatic
        fun fromJson(json: String): CompleteForgotPasswordRequest {
            // JvmStatic lets Java code call this as a static method. Each property of the result
            // holds what the JSON supplied, or null.
            return GsonUtil.getGson().fromJson(json, CompleteForgotPasswordRequest::class.java)
        }
    }
}
