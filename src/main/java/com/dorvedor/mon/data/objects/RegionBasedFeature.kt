/*
 * Holds the feature flags for one country code, keyed in snake_case JSON, and parses a whole list
 * of them at once.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil

data class RegionBasedFeature (
        @SerializedName("country_code")
        val countryCode: String,
        @SerializedName("enable_change_email")
        val enableChangeEmail: Boolean,
        @SerializedName("enable_sms_notifications")
        val enableSMSNotifications: Boolean
) : JsonSerializable {
    override fun toJson(): String {
        return GsonUtil.getGson().toJson(this)
    }

    companion object {
        // Parses a JSON array of features.
        @JvmStatic
        fun fromJson(json:String): Array<RegionBasedFeature> {
            // The parser expects a top-level array, so a single object written by toJson must be
            // wrapped in brackets before it can be read back here.
            return GsonUtil.getGson().fromJson(json, Array<RegionBasedFeature>::class.java)
        }
    }
}
