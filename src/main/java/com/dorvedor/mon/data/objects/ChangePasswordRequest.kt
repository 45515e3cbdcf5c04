/*
 * Carries the old and new password as a JSON request body; both fields default to null, and toJson
 * and fromJson convert through the Gson that GsonFactory supplies.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory

data class ChangePasswordRequest(
    @SerializedName("oldPassword") val oldPassword: String? = null,
    @SerializedName("newPassword") val newPassword: String? = null
) : JsonSerializable {

    companion object {
        @JvmStatic
        fun fromJson(json: String): ChangePasswordRequest {
            return GsonFactory.createGson().fromJson(json, ChangePasswordRequest::class.java)
        }
    }

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }
}
