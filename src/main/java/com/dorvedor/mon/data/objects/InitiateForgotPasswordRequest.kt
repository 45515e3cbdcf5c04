package com.dorvedor.mon.data.objects

import app.common.data.json.model.JsonSerializable
import com.google.gson.annotations.SerializedName
import core.base.utils.json.GsonUtil

/**
 * Request body holding only the username, serialized under the JSON key "Username".
 */
data class InitiateForgotPasswordRequest(@SerializedName("Username") val username: String? = null) : JsonSerializable {
    companion object {
        @JvmStatic
        fun fromJson(json: String): InitiateForgotPasswordRequest = GsonUtil.getGson().fromJson(json, InitiateForgotPasswordRequest::class.java)
    }

    override fun toJson(): String = GsonUtil.getGson().toJson(this)
}
