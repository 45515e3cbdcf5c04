/*
 * Pairs a FlowGenerator with a Firmware record and converts the pair to and from JSON with Gson,
 * using the capitalised key names set by the SerializedName annotations.
 */
package com.dorvedor.devices.rad.shared.rpc.model

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory

data class AuthorizationResponse(@SerializedName("FlowGenerator") val flowGenerator: FlowGenerator,
                                 @SerializedName("Firmware") val firmware: Firmware) : JsonSerializable {

    override fun toJson(): String = GsonFactory.createGson().toJson(this)

    companion object {
        fun fromJson(json: String): AuthorizationResponse = GsonFactory.createGson().fromJson(json, AuthorizationResponse::class.java)
    }
}
