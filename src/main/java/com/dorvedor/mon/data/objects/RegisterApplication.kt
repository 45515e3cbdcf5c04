/*
 * Carries the install time used to register the application, converted to and from JSON through
 * the Gson instance from GsonUtil.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil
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
