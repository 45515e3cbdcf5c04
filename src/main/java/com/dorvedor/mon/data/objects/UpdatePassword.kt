package com.dorvedor.mon.data.objects

import app.core.data.json.serialization.JsonSerializable
import com.google.gson.annotations.SerializedName
import common.base.util.gson.GsonUtil

/**
 * Gson matches keys case-sensitively, so "EmailAddress" and the lower-camel password keys must
 * keep their differing casing.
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
