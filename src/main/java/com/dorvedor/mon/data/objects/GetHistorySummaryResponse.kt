/*
 * Models a JSON reply that pairs a Result with an optional Entity holding only an array of
 * TherapySummary items. Both levels are decoded and encoded through the Gson returned by
 * GsonUtil.getGson(). Entity overrides equals and hashCode, so two copies with the same summaries
 * compare equal, and the outer data class relies on that through its generated equality.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil

data class GetHistorySummaryResponse (
    @SerializedName("Entity")
    val entity: Entity? = null,
    @SerializedName("Result")
    val result: GenericHTTPResponse.Result
) : JsonSerializable {
    data class Entity (
        @SerializedName("TherapySummaries")
        val therapySummaries : Array<TherapySummary>?
    ) : JsonSerializable {

        // The array is compared by content rather than by reference.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as Entity

            // Explicit null branches: two null arrays count as equal, and exactly one null array
            // returns false before contentEquals runs.
            if (therapySummaries != null) {
                if (other.therapySummaries == null) return false
                if (!therapySummaries.contentEquals(other.therapySummaries)) return false
            } else if (other.therapySummaries != null) return false

            return true
        }

        override fun hashCode(): Int {
            // A null array hashes to 0 while an empty one hashes to 1 through contentHashCode, and
            // equals also tells the two apart.
            return therapySummaries?.contentHashCode() ?: 0
        }

        companion object {
            @JvmStatic
            fun fromJson(json : String) : Entity = GsonUtil.getGson().fromJson(json, Entity::class.java)
        }

        override fun toJson() : String = GsonUtil.getGson().toJson(this)

    }

    companion object {
        @JvmStatic
        fun fromJson(json : String) : GetHistorySummaryResponse {
            return GsonUtil.getGson().fromJson(json, GetHistorySummaryResponse::class.java)
        }
    }

    /**
     * Writes the same key names that fromJson above reads back.
     */
    override fun toJson() : String =  GsonUtil.getGson().toJson(this)

}
