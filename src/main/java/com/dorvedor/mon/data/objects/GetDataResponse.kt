/*
 * Models a JSON reply that pairs an Entity payload with a GenericHTTPResponse.Result, reading and
 * writing both through the Gson returned by GsonUtil.getGson(). The Entity holds the requested
 * data type names, the request time window, the aggregation, the last sync time and an array of
 * TherapySummary items. Because it holds arrays, Entity defines its own equals and hashCode, so
 * two decoded copies with the same contents compare equal. The two enums supply the wire names
 * used for data types and aggregation.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil
import java.util.Date

data class GetDataResponse (
    @SerializedName("Entity")
    val entity : Entity? = null,
    @SerializedName("Result")
    val result : GenericHTTPResponse.Result? = null
) : JsonSerializable {
    data class Entity (
        @SerializedName("DataTypes")
        val dataTypes : Array<String>? = null,
        @SerializedName("RequestStartDateTime")
        val requestStartDateTime : Date? = null,
        @SerializedName("RequestEndDateTime")
        val requestEndDateTime : Date? = null,
        @SerializedName("Aggregation")
        val aggregation : String? = null,
        @SerializedName("LastSyncTime")
        val lastSyncTime : Date? = null,
        @SerializedName("TherapySummaries")
        val therapySummaries : Array<TherapySummary>? = null
    ) : JsonSerializable {

        // Arrays are compared by content rather than by reference.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as Entity

            // Both arrays are nullable here: two null arrays count as equal, while a null array
            // never equals a non-null one, even an empty one.
            if (!dataTypes.contentEquals(other.dataTypes)) return false
            if (requestStartDateTime != other.requestStartDateTime) return false
            if (requestEndDateTime != other.requestEndDateTime) return false
            if (aggregation != other.aggregation) return false
            if (lastSyncTime != other.lastSyncTime) return false
            if (!therapySummaries.contentEquals(other.therapySummaries)) return false

            return true
        }

        /**
         * Kept in step with equals by hashing array contents rather than identities. A null field
         * adds 0, so an Entity with every field null hashes to 0, since each step computes 31 * 0
         * + 0.
         */
        override fun hashCode(): Int {
            var result = dataTypes?.contentHashCode() ?: 0
            result = 31 * result + (requestStartDateTime?.hashCode() ?: 0)
            result = 31 * result + (requestEndDateTime?.hashCode() ?: 0)
            result = 31 * result + (aggregation?.hashCode() ?: 0)
            result = 31 * result + (lastSyncTime?.hashCode() ?: 0)
            result = 31 * result + (therapySummaries?.contentHashCode() ?: 0)
            return result
        }

        companion object {
            @JvmStatic
            fun fromJson(json : String) : Entity = GsonUtil.getGson().fromJson(json, Entity::class.java)
        }

        override fun toJson() : String = GsonUtil.getGson().toJson(this)

    }

    enum class DataType {
        @SerializedName("TherapySummaries") THERAPY_SUMMARIES;
        /**
         * Looked up through GsonUtil on every access rather than stored on the constant.
         */
        val serializedName get() = GsonUtil.getSerializedName(DataType::class.java, this)
    }

    enum class Aggregation {
        @SerializedName("Daily") DAILY;
        val serializedName get() = GsonUtil.getSerializedName(Aggregation::class.java, this)
    }

    companion object {
        @JvmStatic
        fun fromJson(json : String) : GetDataResponse {
            return GsonUtil.getGson().fromJson(json, GetDataResponse::class.java)
        }
    }

    override fun toJson() : String = GsonUtil.getGson().toJson(this)



}
