/*
 * Wraps the server reply that carries mask setup steps. Gson maps the "Entity" object onto Entity,
 * whose "MaskSetup" array becomes a list of MaskSetupStep, and maps the "result" key onto the
 * ServerResponse result.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory

class MaskSetupResponse (

        @SerializedName("Entity") val entity: Entity? = null,

        @SerializedName("result") override val result: GenericServerResponse.Result? = null

) : ServerResponse {

    /**
     * Defaults maskSetup to an empty list when it is built in code without steps.
     */
    data class Entity (
            @SerializedName("MaskSetup") val maskSetup: List<MaskSetupStep> = emptyList()
    ) : JsonSerializable {

        override fun toJson(): String = GsonFactory.createGson().toJson(this)

        companion object {
            fun fromJson(json: String): Entity = GsonFactory.createGson().fromJson(json, Entity::class.java)
        }

    }

    override fun toJson(): String = GsonFactory.createGson().toJson(this)

    companion object {
        fun fromJson(json:String): MaskSetupResponse = GsonFactory.createGson().fromJson(json, MaskSetupResponse::class.java)
    }

}
