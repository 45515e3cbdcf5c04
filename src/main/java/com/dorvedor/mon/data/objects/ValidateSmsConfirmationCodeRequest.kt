/*
 * Request body carrying an SMS confirmation code, converted to and from JSON by the shared Gson
 * instance under the ConfirmationCode key.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil

data class ValidateSmsConfirmationCodeRequest(
        @SerializedName("ConfirmationCode")
        val confirmationCode: String? = null) : JsonSerializable {

    override fun toJson(): String = GsonUtil.getGson().toJson(this)

    companion object {
        // Callable from Java as a static method.
        @JvmStatic
        fun fromJson(json: String): ValidateSmsConfirmationCodeRequest = GsonUtil.getGson().fromJson(json, ValidateSmsConfirmationCodeRequest::class.java)
    }

}
