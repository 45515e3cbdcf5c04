/*
 * Carries a signing token with its key location and length, issuance time and expiry, and converts
 * it to and from JSON using a Gson built by GsonFactory.
 */
package com.dorvedor.devices.rad.shared.rpc.model

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonFactory
import java.io.Serializable
import java.util.Date

data class SigningToken(

    @field:SerializedName("KeyLocation")
    val keyLocation: Int,

    @field:SerializedName("KeyLength")
    val keyLength: Int,

    @field:SerializedName("Token")
    val token: String,

    @field:SerializedName("IssuanceDateTime")
    val issuanceDateTime: Date,

    @field:SerializedName("IssuanceExpiry")
    val expiry: Long

) : Serializable {
    fun toJson(): String {
        val gson = GsonFactory.createGson()
        return gson.toJson(this)
    }

    companion object {
        /**
         * Keys are matched by their SerializedName values, so "IssuanceExpiry" fills expiry, and
         * the Date is read using the factory's settings.
         */
        fun fromJson(json: String): SigningToken {
            val gson = GsonFactory.createGson()
            return gson.fromJson(json, SigningToken::class.java)
        }
    }
}
