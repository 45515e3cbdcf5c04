package com.dorvedor.mon.data.objects

import app.base.core.model.json.JsonSerializable
import com.google.gson.annotations.SerializedName
import core.utils.json.gson.GsonUtil

/**
 * The JSON key here is "UserName", while ValidateForgotPasswordRequest uses "Username"; Gson
 * matches keys case-sensitively.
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
