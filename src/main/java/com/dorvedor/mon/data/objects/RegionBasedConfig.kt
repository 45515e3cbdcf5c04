/*
 * Wraps the per-country feature list under the key region_based_features and converts it to and
 * from JSON through the Gson instance from GsonUtil.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil

data class RegionBasedConfig (
        @SerializedName("region_based_features")
        val regionBasedFeatures: Array<RegionBasedFeature>
) : JsonSerializable {
    override fun toJson(): String {
        return GsonUtil.getGson().toJson(this)
    }

    // Arrays are compared and hashed by content, not by identity.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RegionBasedConfig

        // contentEquals checks elements with RegionBasedFeature's data-class equals, so two
        // configs parsed from the same JSON text compare equal and hash alike even though each
        // parse creates its own array.
        if (!regionBasedFeatures.contentEquals(other.regionBasedFeatures)) return false

        return true
    }

    override fun hashCode(): Int {
        return regionBasedFeatures.contentHashCode()
    }

    companion object {
        @JvmStatic
        fun fromJson(json:String): RegionBasedConfig {
            return GsonUtil.getGson().fromJson(json, RegionBasedConfig::class.java)
        }
    }
}
