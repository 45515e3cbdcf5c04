package com.dorvedor.mon.data.objects

import app.core.data.json.model.JsonSerializable
import com.google.gson.annotations.SerializedName
import app.support.util.json.GsonUtil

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
