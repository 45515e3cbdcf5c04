/*
 * Models a ServerResponse whose nullable entity wraps a single content string, beside the
 * overridden result. Both the outer type and Entity serialize through GsonFactory's Gson, but only
 * the outer type offers fromJson.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory

data class FileDataResponse(

    @SerializedName("entity")
    val entity: Entity?,

    @SerializedName("result")
    override val result: GenericServerResponse.Result?
): ServerResponse {
    companion object {
        @JvmStatic
        fun fromJson(json: String): FileDataResponse {
            return GsonFactory.createGson().fromJson(json, FileDataResponse::class.java)
        }
    }

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }

    /**
     * Needs no fromJson of its own, because Gson fills it in while parsing the enclosing response.
     */
    data class Entity(
        @SerializedName("content")
        val content: String?
    ): JsonSerializable {
        override fun toJson(): String {
            return GsonFactory.createGson().toJson(this)
        }
    }
}
