/*
 * Holds a sleep test type, a therapy group and an array of statistics, converted to and from JSON
 * through GsonFactory. Equality and hashing are written out so that the statistics array is
 * compared by its contents.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory

data class HealthProfile(@SerializedName("sleepTestType") val sleepTestType: String?,
                         @SerializedName("startTherapyGroup") val startTherapyGroup: String?,
                         @SerializedName("statistics") val statistics: Array<Statistics>): JsonSerializable {
    companion object {
        @JvmStatic
        fun fromJson(json: String): HealthProfile {
            return GsonFactory.createGson().fromJson(json, HealthProfile::class.java)
        }
    }

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }

    /**
     * A data class compares arrays by reference, so this compares statistics element by element
     * with contentEquals. The same items in a different order are therefore unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HealthProfile

        if (sleepTestType != other.sleepTestType) return false
        if (startTherapyGroup != other.startTherapyGroup) return false
        if (!statistics.contentEquals(other.statistics)) return false

        return true
    }

    /**
     * Uses the same fields as equals, so equal profiles get equal hashes. For example, both
     * strings null and an empty statistics array give 0, then 0, then 31*0 + 1 = 1.
     */
    override fun hashCode(): Int {
        var result = sleepTestType?.hashCode() ?: 0
        result = 31 * result + (startTherapyGroup?.hashCode() ?: 0)
        result = 31 * result + statistics.contentHashCode()
        return result
    }
}
