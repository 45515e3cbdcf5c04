/*
 * Models the server's reply to a registration request: an entity holding an optional redirectPage
 * value, and a result that the ServerResponse default methods use to derive success, error codes
 * and messages. The response and its Entity both convert to and from JSON with the shared
 * GsonFactory settings, and result stays null when the JSON has no result key.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory

data class RegisterPatientInfoResponse(

        @SerializedName("entity")
        val entity: RegisterPatientInfoResponse.Entity?,

        override @SerializedName("result")
        val result: GenericServerResponse.Result? = null) : ServerResponse {

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }

    data class Entity(@SerializedName("redirectPage") val redirect : String? = null) : JsonSerializable {

        override fun toJson(): String {
            return GsonFactory.createGson().toJson(this)
        }

        companion object {
            @JvmStatic
            fun fromJson(json: String): RegisterPatientInfoResponse.Entity {
                return GsonFactory.createGson().fromJson(json, RegisterPatientInfoResponse.Entity::class.java)
            }
        }

    }

    companion object {
        @JvmStatic
        fun fromJson(json: String): RegisterPatientInfoResponse {
            return GsonFactory.createGson().fromJson(json, RegisterPatientInfoResponse::class.java)
        }
    }
}
