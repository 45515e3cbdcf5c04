/*
 * Holds an optional e-mail for a forgot-password request and converts it to and from JSON, calling
 * GsonFactory.createGson() each time; fromJson is static for Java callers.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory

data class ForgotPasswordRequest(@SerializedName("email") val email: String? = null): JsonSerializable {
    companion object {
        @JvmStatic
        fun fromJson(json: String): ForgotPasswordRequest {
            return GsonFactory.createGson().fromJson(json, ForgotPasswordRequest::class.java)
        }
    }

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }
}
