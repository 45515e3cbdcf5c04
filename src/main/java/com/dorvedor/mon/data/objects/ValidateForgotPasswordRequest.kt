/*
 * Pairs a username with an activation key and converts them to and from JSON with GsonUtil's Gson.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil

/**
 * Gson matches the Username key exactly, so JSON that spells it UserName leaves username null.
 */
data class ValidateForgotPasswordRequest(
    @SerializedName("Username")
    val username: String? = null,
    @SerializedName("ActivationKey")
    val activationKey: String? = null
) : JsonSerializable {
    companion object {
        @JvmStatic
        fun fromJson(json: String): ValidateForgotPasswordRequest {
            return GsonUtil.getGson().fromJson(json, ValidateForgotPasswordRequest::class.java)
        }
    }
    override fun toJson(): String = GsonUtil.getGson().toJson(this)

}
