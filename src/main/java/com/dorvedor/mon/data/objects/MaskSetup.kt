/*
 * Holds the ordered list of mask setup steps read from the maskSetup key, and converts it to and
 * from JSON through the shared Gson instance.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil

data class MaskSetup(
    @SerializedName("maskSetup")
    val maskSetup: List<MaskSetupFlow>
) : JsonSerializable {
    override fun toJson(): String = GsonUtil.getGson().toJson(this)

    companion object {
        @JvmStatic
        fun fromJson(json: String): MaskSetup = GsonUtil.getGson().fromJson(json, MaskSetup::class.java)
    }
}
