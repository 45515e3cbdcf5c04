/*
 * Models the server's reply to an email change: Gson maps the "entity" and "result" JSON keys onto
 * the fields, and fromJson and toJson round-trip both the whole reply and its nested Entity
 * through the Gson that GsonFactory supplies.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory

data class ChangeEmailResponse(
    @SerializedName("entity") val entity: Entity?,
    @SerializedName("result") override val result: GenericServerResponse.Result
) : ServerResponse {

    data class Entity(@SerializedName("resendLink") val resendLink: String) : JsonSerializable {
        companion object {
            fun fromJson(json: String): Entity {
                return GsonFactory.createGson().fromJson(json, Entity::class.java)
            }
        }

        override fun toJson(): String {
            return GsonFactory.createGson().toJson(this)
        }
    }

    companion object {
        fun fromJson(json: String): ChangeEmailResponse {
            return GsonFactory.createGson().fromJson(json, ChangeEmailResponse::class.java)
        }
    }

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }
}
