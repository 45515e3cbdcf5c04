package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonUtil
import com.google.gson.annotations.SerializedName

/**
 * Represents information related to a policy.
 */
data class GetPolicyResponse(
    @SerializedName(value = "Entity") val entity: Entity? = null,
    @SerializedName(value = "Result") val result: GenericHTTPResponse.Result? = null
) : JsonSerializable {
    override fun toJson(): String = GsonUtil.getGson().toJson(this)
    /**
     * Version is the version number of the policy.
     * Text is the text of the policy.
     */
    data class Entity(
        @SerializedName(value = "Version") val version: Int? = null,
        @SerializedName(value = "Text") val text: String? = null
    )

    companion object {
        // Every constructor parameter has a default, so a no-argument constructor exists, and keys
        // absent from the JSON leave their properties null.
        @JvmStatic
        fun fromJson(json: String): com.dorvedor.mon.data.objects.GetPolicyResponse =
            GsonUtil.getGson().fromJson(json, com.dorvedor.mon.data.objects.GetPolicyResponse::class.java)
    }
}
