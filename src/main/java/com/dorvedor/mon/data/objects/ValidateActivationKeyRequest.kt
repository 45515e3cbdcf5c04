/*
 * Pairs a user name with an activation key and converts them to and from JSON with GsonUtil's
 * Gson.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil

/**
 * The key here is UserName, while ValidateForgotPasswordRequest uses Username. Gson matches names
 * case-sensitively, so the two bodies are not interchangeable.
 */
data class ValidateActivationKeyRequest(
    @SerializedName("UserName")
    val userName: String? = null,
    @SerializedName("ActivationKey")
    val activationKey: String? = null
) : JsonSerializable {
    companion object {
        @JvmStatic
        fun fromJson(json: String): ValidateActivationKeyRequest {
            return GsonUtil.getGson().fromJson(json, ValidateActivationKeyRequest::class.java)
        }
    }
    override fun toJson(): String = GsonUtil.getGson().toJson(this)

}
