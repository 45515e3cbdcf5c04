/*
 * Holds a username, token, ISO country code and updated username, converted to and from JSON by
 * GsonUtil's Gson. Every field defaults to null, so a key missing from the JSON leaves its
 * property null.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil

data class UserActivationExternalLink(
    @SerializedName("Username")
    val username: String? = null,
    @SerializedName("Token")
    val token: String? = null,
    @SerializedName("IsoCountryCode")
    val isoCountryCode: String? = null,
    @SerializedName("UpdatedUsername")
    val updatedUsername: String? = null
) : JsonSerializable {
    companion object {
        @JvmStatic
        fun fromJson(json: String): UserActivationExternalLink {
            return GsonUtil.getGson().fromJson(json, UserActivationExternalLink::class.java)
        }
    }
    override fun toJson(): String = GsonUtil.getGson().toJson(this)

}
