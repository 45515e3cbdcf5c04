package com.dorvedor.mon.data.objects

import app.core.data.json.model.JsonSerializable
import com.google.gson.annotations.SerializedName
import app.support.util.json.GsonUtil

data class SendSmsCodeRequest (
        @SerializedName("CountryCode")
        val countryCode: Int? = null,
        @SerializedName("PhoneNumber")
        val phoneNumber: String? = null) : JsonSerializable {

    override fun toJson(): String {
        return GsonUtil.getGson().toJson(this)
    }

    companion object {
        @JvmStatic
        fun fromJson(json:String): SendSmsCodeRequest {
            return GsonUtil.getGson().fromJson(json, SendSmsCodeRequest::class.java)
        }
    }
}
