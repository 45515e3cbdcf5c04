/*
 * Gson model of a server response that carries account credentials (an account id and a policy
 * key) together with the common result object. The whole response and its credential entity can
 * each be serialized with the shared Gson factory, and fromJson rebuilds the response from text.
 * Either part may be absent and is then null.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory

data class BrightcoveCredentialsResponse (
        @SerializedName(value = "entity") val entity: Entity?,
        @SerializedName(value = "result") override val result: GenericServerResponse.Result?
): ServerResponse {
    companion object {
        @JvmStatic
        fun fromJson(json: String): BrightcoveCredentialsResponse {
            return GsonFactory.createGson().fromJson(json, BrightcoveCredentialsResponse::class.java)
        }
    }

    data class Entity(
            @SerializedName(value = "accountId") val accountId: String,
            @SerializedName(value = "policyKey") val policyKey: String
    ): JsonSerializable {
        override fun toJson(): String {
            return GsonFactory.createGson().toJson(this)
        }
    }

    /**
     * Serializes the nested entity and result with the same Gson configuration that fromJson uses
     * to read them.
     */
    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }
}
