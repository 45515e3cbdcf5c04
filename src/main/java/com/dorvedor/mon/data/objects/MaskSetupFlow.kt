package com.dorvedor.mon.data.objects

import com.app.core.json.model.JsonSerializable
import com.google.gson.annotations.SerializedName
import shared.utils.json.gson.GsonUtil

/**
 * Gson skips Kotlin null checks, so image and description can still be null when absent from the
 * JSON.
 */
data class MaskSetupFlow(
    @SerializedName("media")
    val image: String,

    @SerializedName("audioAsset")
    val audio: String?,

    @SerializedName("description")
    val description: String
) : JsonSerializable {
    override fun toJson(): String = GsonUtil.getGson().toJson(this)

    companion object {
        @JvmStatic
        fun fromJson(json: String): MaskSetupFlow = GsonUtil.getGson().fromJson(json, MaskSetupFlow::class.java)
    }
}
