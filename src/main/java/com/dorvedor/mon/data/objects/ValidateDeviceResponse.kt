/*
 * Models the server's answer to a device validation request: a result plus an optional entity
 * describing the matched device. Both levels convert to and from JSON through the shared gson
 * instance, so the serialized names define the wire format. The entity keeps its raw image path
 * private and exposes only a resolved URL.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.gson
import com.dorvedor.mon.data.net.patient.api.UrlResolver

data class ValidateDeviceResponse(
        @SerializedName("entity")
        val entity: Entity?,
        @SerializedName("result")
        override val result: GenericServerResponse.Result
) : ServerResponse {
    data class Entity(
            @SerializedName("fgDeviceManufacturerName")
            val manufacturer: String,
            @SerializedName("imagePath")
            private val imagePath: String,
            @SerializedName("localizedName")
            val localizedName: String
    ) : JsonSerializable {
        companion object {
            fun fromJson(json: String) : Entity {
                return gson.fromJson(json, Entity::class.java)
            }
        }

        /**
         * A non-empty path is turned into a full asset URL by UrlResolver, and an empty path is
         * returned unchanged as an empty string.
         */
        val imageUrl: String
            get() = if (imagePath.isNotEmpty()) UrlResolver.resolveAssetUrl(imagePath) else imagePath

        override fun toJson(): String = gson.toJson(this)
    }

    companion object {
        fun fromJson(json: String) : ValidateDeviceResponse {
            return gson.fromJson(json, ValidateDeviceResponse::class.java)
        }
    }

    override fun toJson(): String = gson.toJson(this)
}
