/*
 * Carries a country code and phone number and converts them to and from JSON with GsonUtil's Gson.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil

/**
 * Unlike the Int country code, PhoneNumber is a String, which keeps any leading zeros or
 * formatting.
 */
data class UpdateSmsNumberRequest(
    @SerializedName("CountryCode")
    val countryCode: Int? = null,
    @SerializedName("PhoneNumber")
    val phoneNumber: String? = null
) : JsonSerializable {
    companion object {
        @JvmStatic
        fun fromJson(json: String): UpdateSmsNumberRequest {
            return GsonUtil.getGson().fromJson(json, UpdateSmsNumberRequest::class.java)
        }
    }
    override fun toJson(): String = GsonUtil.getGson().toJson(this)

}
