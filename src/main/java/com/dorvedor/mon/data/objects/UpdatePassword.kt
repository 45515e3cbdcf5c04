/*
 * Holds the email and the current and new passwords for a password change, and converts them to
 * and from JSON with the shared Gson from GsonUtil.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil

/**
 * The email key starts uppercase while both password keys start lowercase. Gson writes and reads
 * exactly these names, so changing their case changes the JSON.
 */
data class UpdatePassword(
    @SerializedName("EmailAddress")
    val emailAddress: String? = null,
    @SerializedName("currentPassword")
    val currentPassword: String? = null,
    @SerializedName("newPassword")
    val newPassword: String? = null
): JsonSerializable {
    override fun toJson(): String {
        return GsonUtil.getGson().toJson(this)
    }

    companion object {
        @JvmStatic
        fun fromJson(json: String): UpdatePassword {
            return GsonUtil.getGson().fromJson(json, UpdatePassword::class.java)
        }
    }
}
