/*
 * Holds one statistic as an integer code paired with a string value, read from and written to JSON
 * via GsonFactory; both fields are non-null and have defaults.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory

data class Statistics(
    @SerializedName("statistic")
    val statistic: Int = 0,
    @SerializedName("value")
    val value: String = ""
) : JsonSerializable {
    companion object {
        @JvmStatic
        fun fromJson(json: String): Statistics {
            return GsonFactory.createGson().fromJson(json, Statistics::class.java)
        }
    }

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }
}
