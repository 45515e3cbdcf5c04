/*
 * Holds coaching tips read from or written to JSON, each with media, text and optional video and
 * analytics fields. Gson maps keys by @SerializedName, and the outer data and a single CoachingTip
 * can each be parsed and serialized on their own. Because the tips sit in an array, equals and
 * hashCode are overridden.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory
import java.util.Date

data class CoachingHistoryData(
    @SerializedName("coachingTips") val coachingTips: Array<CoachingTip>
) : JsonSerializable {

    data class CoachingTip(
        @SerializedName("mediaAssetId") val mediaAssetId: String,
        @SerializedName("date") val date: Date?,
        @SerializedName("imageUrl") val imageUrl: String,
        @SerializedName("title") val title: String,
        @SerializedName("description") val description: String,
        @SerializedName("url") val url: String,
        @SerializedName("type") val type: String? = null,
        @SerializedName("videoId") val videoId: String? = null,
        @SerializedName("analyticsScreenName") val analyticsScreenName: String? = null
    ) : JsonSerializable {
        companion object {
            @JvmStatic
            fun fromJson(json: String): CoachingTip {
                return GsonFactory.createGson().fromJson(json, CoachingTip::class.java)
            }
        }

        override fun toJson(): String {
            return GsonFactory.createGson().toJson(this)
        }
    }

    companion object {
        @JvmStatic
        fun fromJson(json: String): CoachingHistoryData {
            return GsonFactory.createGson().fromJson(json, CoachingHistoryData::class.java)
        }
    }

    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CoachingHistoryData

        // Two instances parsed from the same JSON hold different arrays, so the generated equals
        // would say false; contentEquals compares element by element, relying on CoachingTip's
        // data-class equals, and says true.
        if (!coachingTips.contentEquals(other.coachingTips)) return false

        return true
    }

    /**
     * This must agree with equals: contentHashCode hashes the elements, so equal instances get
     * equal hashes.
     */
    override fun hashCode(): Int {
        return coachingTips.contentHashCode()
    }

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }
}
