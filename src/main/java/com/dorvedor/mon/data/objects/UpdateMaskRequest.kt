/*
 * Converts mask details to and from JSON through the shared Gson from GsonUtil. Each property is
 * written under the key named in its @SerializedName.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil

data class UpdateMaskRequest(
    @SerializedName("MaskType")
    val maskType: Int = 0,
    @SerializedName("MaskModelType")
    val maskModelType: Int = 0,
    @SerializedName("CushionType")
    val cushionType: String? = null,
    @SerializedName("CushionSize")
    val cushionSize: String? = null,
    @SerializedName("FrameSize")
    val frameSize: String? = null
): JsonSerializable {

    /**
     * Gives Java callers, who cannot use Kotlin default arguments, a two-value form that leaves
     * cushion type, cushion size and frame size null.
     */
    constructor(maskType: Int, maskModelType: Int) : this(maskType, maskModelType, null, null, null)

    override fun toJson(): String {
        return GsonUtil.getGson().toJson(this)
    }

    companion object {
        @JvmStatic
        fun fromJson(json: String): UpdateMaskRequest {
            return GsonUtil.getGson().fromJson(json, UpdateMaskRequest::class.java)
        }
    }
}
