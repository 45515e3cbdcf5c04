/*
 * Carries the user name for a request to resend the activation email under the JSON key UserName,
 * converted to and from JSON through the Gson instance from GsonUtil.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil

data class ResendActivationEmailRequest (
    @SerializedName("UserName")
    val userName: String? = null) : JsonSerializable {

    override fun toJson(): String {
        return GsonUtil.getGson().toJson(this)
    }

    companion object {
        @JvmStatic
        fun fromJson(json:String): ResendActivationEmailRequest {
            return GsonUtil.getGson().fromJson(json, ResendActivationEmailRequest::class.java)
        }
    }
}
