/*
 * Maps the server's mask-data reply through Gson: an optional Entity holds a LastUpdated number
 * and an optional MaskData. Both levels serialize and parse themselves with a fresh Gson from
 * GsonFactory.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory

data class MaskDataResponse(
    @SerializedName("Entity") val entity: Entity? = null,
    @SerializedName("result") override val result: GenericServerResponse.Result? = null
) : ServerResponse {
    override fun toJson(): String = GsonFactory.createGson().toJson(this)

    companion object {
        @JvmStatic
        fun fromJson(json: String): MaskDataResponse = GsonFactory.createGson().fromJson(json, MaskDataResponse::class.java)
    }

    /**
     * Because every parameter has a default, Gson can build this through the generated no-argument
     * constructor, so a reply without "LastUpdated" leaves lastUpdated at 0.
     */
    data class Entity(
        @SerializedName("LastUpdated") val lastUpdated: Int = 0,
        @SerializedName("AvailableMasks") val availableMasks: MaskData? = null
    ) : JsonSerializable {
        override fun toJson(): String = GsonFactory.createGson().toJson(this)

        companion object {
            @JvmStatic
            fun fromJson(json: String): Entity = GsonFactory.createGson().fromJson(json, Entity::class.java)
        }
    }
}
