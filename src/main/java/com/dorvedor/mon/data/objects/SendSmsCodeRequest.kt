/*
 * Carries the phone number an SMS code is sent to, split into a numeric country code and the
 * number itself, through the Gson instance from GsonUtil.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil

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
