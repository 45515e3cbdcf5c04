package com.dorvedor.mon.data.objects

import app.base.core.model.json.JsonSerializable
import com.google.gson.annotations.SerializedName
import core.utils.json.gson.GsonUtil

data class UpdateSmsNumberRequest(
    @SerializedName("CountryCode")
    val countryCode: Int? = null,
    @SerializedName("PhoneNumber")
    val phoneNumber: String? = null
) : JsonSerializable {
    companion object {
        /**
         * The return type is non-null, so JSON that Gson reads as null, such as the literal null,
         * throws here.
         */
        @JvmStatic
        fun fromJson(json: String): UpdateSmsNumberRequest {
            return GsonUtil.getGson().fromJson(json, UpdateSmsNumberRequest::class.java)
        }
    }
    override fun toJson(): String = GsonUtil.getGson().toJson(this)

}
