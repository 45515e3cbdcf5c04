/*
 * Holds the username sent to start a forgot-password flow, written to JSON under the "Username"
 * key. fromJson and toJson convert in both directions through GsonUtil's Gson.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil

data class InitiateForgotPasswordRequest(@SerializedName("Username") val username: String? = null) : JsonSerializable {
    companion object {
        @JvmStatic
        fun fromJson(json: String): InitiateForgotPasswordRequest = GsonUtil.getGson().fromJson(json, InitiateForgotPasswordRequest::class.java)
    }

    override fun toJson(): String = GsonUtil.getGson().toJson(this)
}
