/*
 * Describes one mask setup step: a media string, an audio asset that may be null, and a
 * description. It converts to and from JSON with the shared Gson instance under the media,
 * audioAsset and description keys.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil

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
