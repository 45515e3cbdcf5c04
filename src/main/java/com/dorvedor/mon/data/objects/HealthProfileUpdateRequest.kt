/*
 * Holds a health profile (sleep test type, therapy group and a statistics array) as a request body
 * that Gson reads and writes under the "HealthProfile" key and the capitalized keys set by the
 * annotations. The nested profile overrides equals and hashCode because the default data-class
 * versions would compare the statistics array by reference.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil

data class HealthProfileUpdateRequest(@SerializedName("HealthProfile") val healthProfile: HealthProfile? = null) : JsonSerializable {
    companion object {
        @JvmStatic
        fun fromJson(json: String): HealthProfileUpdateRequest = GsonUtil.getGson().fromJson(json, HealthProfileUpdateRequest::class.java)
    }

    override fun toJson(): String = GsonUtil.getGson().toJson(this)

    data class HealthProfile(
        @SerializedName("SleepTestType") val sleepTestType: Int? = null,
        @SerializedName("StartTherapyGroup") val startTherapyGroup: Int? = null,
        @SerializedName("Statistics") val statistics: Array<Statistics>? = null
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as HealthProfile

            if (sleepTestType != other.sleepTestType) return false
            if (startTherapyGroup != other.startTherapyGroup) return false
            // Arrays are compared by content, not by reference
            if (statistics != null) {
                if (other.statistics == null) return false
                if (!statistics.contentEquals(other.statistics)) return false
            } else if (other.statistics != null) return false

            return true
        }

        override fun hashCode(): Int {
            // Null fields count as 0. For example, sleepTestType 2, startTherapyGroup 1 and null
            // statistics give 31*2+1 = 63, then 31*63+0 = 1953.
            var result = sleepTestType ?: 0
            result = 31 * result + (startTherapyGroup ?: 0)
            result = 31 * result + (statistics?.contentHashCode() ?: 0)
            return result
        }
    }
}
