package com.dorvedor.mon.data.objects

import app.core.data.json.model.JsonSerializable
import com.google.gson.annotations.SerializedName
import app.support.util.json.GsonUtil
import java.util.Date

data class RegisterApplication (
    @SerializedName("DateTimeInstall")
    val dateTimeInstall: Date? = null) : JsonSerializable {

    override fun toJson(): String {
        return GsonUtil.getGson().toJson(this)
    }

    companion object {
        @JvmStatic
        fun fromJson(json:String): RegisterApplication {
            return GsonUtil.getGson().fromJson(json, RegisterApplication::class.java)
        }
    }
}
