/*
 * Models a sleep library payload as an array of metadata entries, each wrapping one media asset
 * plus type, section and analytics screen strings. Every level converts to and from JSON through a
 * Gson instance from GsonFactory, with SerializedName fixing the keys. The top-level fromJson
 * therefore fills the nested classes in one pass. The outer class overrides equals and hashCode so
 * the array is compared by content.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory

data class SleepLibraryData(
    @SerializedName("MediaAssetMetaData")
    val mediaAssetMetaData: Array<MediaAssetMetaData>? = null
) : JsonSerializable {

    data class MediaAssetMetaData(
        @SerializedName("mediaAsset")
        val mediaAsset: MediaAsset? = null,
        @SerializedName("type")
        val type: String? = null,
        @SerializedName("section")
        val section: String? = null,
        @SerializedName("analyticsScreenName")
        val analyticsScreenName: String? = null
    ) : JsonSerializable {

        companion object {
            /**
             * Unlike the other fromJson methods this one has no JvmStatic, so Java callers reach
             * it through the Companion object.
             */
            fun fromJson(json: String): MediaAssetMetaData {
                return GsonFactory.createGson().fromJson(json, MediaAssetMetaData::class.java)
            }
        }

        override fun toJson(): String {
            return GsonFactory.createGson().toJson(this)
        }
    }

    /**
     * mediaAssetId is the only non-null field and falls back to "0" when no value is supplied.
     */
    data class MediaAsset(
        @SerializedName("mediaAssetId")
        val mediaAssetId: String = "0",
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("url")
        val url: String? = null,
        @SerializedName("description")
        val description: String? = null,
        @SerializedName("imageUrl")
        val imageUrl: String? = null,
        @SerializedName("videoId")
        val videoId: String? = null
    ) : JsonSerializable {

        companion object {
            @JvmStatic
            fun fromJson(json: String): MediaAsset {
                return GsonFactory.createGson().fromJson(json, MediaAsset::class.java)
            }
        }

        override fun toJson(): String {
            return GsonFactory.createGson().toJson(this)
        }
    }

    companion object {
        @JvmStatic
        fun fromJson(json: String): SleepLibraryData {
            return GsonFactory.createGson().fromJson(json, SleepLibraryData::class.java)
        }
    }

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }

    // Arrays are compared by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SleepLibraryData

        // A null array equals only a null array; otherwise contentEquals compares element by
        // element using the nested data class equals, so two parses of the same JSON compare
        // equal.
        if (mediaAssetMetaData != null) {
            if (other.mediaAssetMetaData == null) return false
            if (!mediaAssetMetaData.contentEquals(other.mediaAssetMetaData)) return false
        } else if (other.mediaAssetMetaData != null) return false

        return true
    }

    override fun hashCode(): Int {
        // Agrees with equals: a null array hashes to 0, and arrays with equal contents give equal
        // hashes.
        return mediaAssetMetaData?.contentHashCode() ?: 0
    }
}
