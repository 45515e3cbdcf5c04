/*
 * Models a JSON response listing sleep library media, with fields mapped to the wire keys by
 * Gson's SerializedName. The top level holds an Entity and a Result; Entity holds an array of
 * MediaAssetMetaData. Each metadata item points to a MediaAsset, which holds AssetUrls, a Rating
 * and Images, and to a ModelTypeMask. Every class writes itself with toJson and reads back with a
 * companion fromJson, both through the Gson instance from GsonUtil, so round-trips depend on that
 * one configuration. Entity and MediaAsset override equals and hashCode so their array fields are
 * compared by content.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonUtil
import java.util.Arrays

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor;
 * Gson can then build the object with missing JSON keys left at these defaults (null or 0).
 */
data class SleepLibraryContentResponse(@SerializedName(value = "Entity") val entity: Entity? = null, @SerializedName(value = "Result") val result: GenericHTTPResponse.Result? = null) : JsonSerializable {

    override fun toJson(): String {
        // Serializes the whole tree, including the nested Entity and Result, in one call.
        return GsonUtil.getGson().toJson(this)
    }

    /**
     * The arrays inside a data class would otherwise be compared by reference, so two parsed
     * copies of the same JSON would not be equal.
     */
    data class Entity(
        @SerializedName(value = "AccountId") val accountId: Int = 0,
        @SerializedName(value = "DeviceModelType") val deviceModelType: Int = 0,
        @SerializedName(value = "MaskModel") val maskModel: String? = null,
        @SerializedName(value = "LastUpdated") val lastUpdated: Int = 0,
        @SerializedName(value = "MediaAssetMetaData") val mediaAssetMetaData: Array<MediaAssetMetaData>? = null
    ) : JsonSerializable {

        override fun toJson(): String {
            return GsonUtil.getGson().toJson(this)
        }

        // Arrays are compared and hashed by content
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Comparing classes rather than using an `is` check means an instance of a subclass
            // never equals an Entity.
            if (javaClass != other?.javaClass) return false

            other as Entity

            if (accountId != other.accountId) return false
            if (deviceModelType != other.deviceModelType) return false
            if (maskModel != other.maskModel) return false
            if (lastUpdated != other.lastUpdated) return false
            // Two null arrays count as equal, while a null array and an empty array do not.
            if (mediaAssetMetaData != null) {
                if (other.mediaAssetMetaData == null) return false
                if (!mediaAssetMetaData.contentEquals(other.mediaAssetMetaData)) return false
            } else if (other.mediaAssetMetaData != null) return false

            return true
        }

        override fun hashCode(): Int {
            // Mixes fields in the same order as equals with the usual multiplier of 31. For
            // example, accountId 1 and deviceModelType 2 give 31 * 1 + 2 = 33 before the next
            // field. Overflow wraps silently, which is harmless for a hash.
            var result = accountId
            result = 31 * result + deviceModelType
            result = 31 * result + (maskModel?.hashCode() ?: 0)
            result = 31 * result + lastUpdated
            // contentHashCode keeps the hash consistent with the contentEquals check in equals, so
            // equal arrays hash alike.
            result = 31 * result + (mediaAssetMetaData?.contentHashCode() ?: 0)
            return result
        }

        companion object {

            fun fromJson(json: String): Entity {
                return GsonUtil.getGson().fromJson(json, Entity::class.java)
            }
        }
    }

    /**
     * This class has no array fields, so the generated data class equals is enough; the nested
     * MediaAsset brings its own content-based equality.
     */
    data class MediaAssetMetaData(
        @SerializedName(value = "Id") val id: Int = 0,
        @SerializedName(value = "MediaAsset") val mediaAsset: MediaAsset? = null,
        @SerializedName(value = "Type") val type: Int = 0,
        @SerializedName(value = "Gender") val gender: Int = 0,
        @SerializedName(value = "Language") val language: Int = 0,
        @SerializedName(value = "Section") val section: Int = 0,
        @SerializedName(value = "Manufacturer") val manufacturer: Int = 0,
        @SerializedName(value = "Model") val model: Int = 0,
        @SerializedName(value = "DeviceType") val deviceType: Int = 0,
        @SerializedName(value = "ModelTypeMask") val modelTypeMask: ModelTypeMask? = null,
        @SerializedName(value = "Rank") val rank: Int = 0
    ) : JsonSerializable {

        override fun toJson(): String {
            return GsonUtil.getGson().toJson(this)
        }

        companion object {

            fun fromJson(json: String): MediaAssetMetaData {
                return GsonUtil.getGson().fromJson(json, MediaAssetMetaData::class.java)
            }
        }
    }

    /**
     * Images is the only array here, which is why equals and hashCode are written out below.
     */
    data class MediaAsset(
        @SerializedName(value = "MediaAssetId") val mediaAssetId: Int = 0,
        @SerializedName(value = "Title") val title: String? = null,
        @SerializedName(value = "AssetUrls") val assetUrls: AssetUrls? = null,
        @SerializedName(value = "Language") val language: Int = 0,
        @SerializedName(value = "Description") val description: String? = null,
        @SerializedName(value = "Rating") val rating: Rating? = null,
        @SerializedName(value = "PreviewImage") val previewImage: String? = null,
        @SerializedName(value = "Images") val images: Array<Images>? = null
    ) : JsonSerializable {

        override fun toJson(): String {
            return GsonUtil.getGson().toJson(this)
        }

        // Arrays are compared and hashed by content
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as MediaAsset

            // Nested objects such as assetUrls and rating use their own data class equals.
            if (mediaAssetId != other.mediaAssetId) return false
            if (title != other.title) return false
            if (assetUrls != other.assetUrls) return false
            if (language != other.language) return false
            if (description != other.description) return false
            if (rating != other.rating) return false
            if (previewImage != other.previewImage) return false
            // Arrays.equals treats two nulls as equal and a single null as unequal, doing the same
            // job as the explicit branches in Entity.equals.
            if (!Arrays.equals(images, other.images)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = mediaAssetId
            result = 31 * result + (title?.hashCode() ?: 0)
            result = 31 * result + (assetUrls?.hashCode() ?: 0)
            result = 31 * result + language
            result = 31 * result + (description?.hashCode() ?: 0)
            result = 31 * result + (rating?.hashCode() ?: 0)
            result = 31 * result + (previewImage?.hashCode() ?: 0)
            // The images array is hashed by content to match the Arrays.equals check above.
            result = 31 * result + (images?.contentHashCode() ?: 0)
            return result
        }

        companion object {

            @JvmStatic
            fun fromJson(json: String): MediaAsset {
                return GsonUtil.getGson().fromJson(json, MediaAsset::class.java)
            }
        }
    }

    /**
     * Both URLs are nullable, so the JSON may omit either one.
     */
    data class AssetUrls(
        @SerializedName(value = "Url") val url: String? = null,
        @SerializedName(value = "ResolvedUrl") val resolvedUrl: String? = null
    ) : JsonSerializable {

        override fun toJson(): String {
            return GsonUtil.getGson().toJson(this)
        }

        companion object {

            @JvmStatic
            fun fromJson(json: String): AssetUrls {
                return GsonUtil.getGson().fromJson(json, AssetUrls::class.java)
            }
        }
    }

    /**
     * A missing Scale key leaves scale at 0.
     */
    data class Images(
        @SerializedName(value = "ImageUrl") val imageUrl: String? = null,
        @SerializedName(value = "Scale") val scale: Int = 0
    ) : JsonSerializable {

        override fun toJson(): String {
            return GsonUtil.getGson().toJson(this)
        }

        companion object {

            @JvmStatic
            fun fromJson(json: String): Images {
                return GsonUtil.getGson().fromJson(json, Images::class.java)
            }
        }
    }

    /**
     * The field and its JSON key share the name "Rating", and MediaAsset also stores this object
     * under "Rating", so on the wire the value sits one level deeper, as {"Rating":{"Rating":n}}.
     */
    data class Rating(@SerializedName(value = "Rating") val rating: Int = 0) : JsonSerializable {

        override fun toJson(): String {
            return GsonUtil.getGson().toJson(this)
        }

        companion object {

            @JvmStatic
            fun fromJson(json: String): Rating {
                return GsonUtil.getGson().fromJson(json, Rating::class.java)
            }
        }
    }

    /**
     * Several values come in pairs, such as Manufacturer and ManufacturerId; each pair maps to two
     * separate JSON keys.
     */
    data class ModelTypeMask(
        @SerializedName(value = "Model") val model: Int = 0,
        @SerializedName(value = "Manufacturer") val manufacturer: Int = 0,
        @SerializedName(value = "MaskType") val maskType: Int = 0,
        @SerializedName(value = "MaskModelTypeId") val maskModelTypeId: Int = 0,
        @SerializedName(value = "ManufacturerId") val manufacturerId: Int = 0,
        @SerializedName(value = "MaskTypeId") val maskTypeId: Int = 0,
        @SerializedName(value = "DeviceModelTypeId") val deviceModelTypeId: Int = 0,
        @SerializedName(value = "DisplayImageName") val displayImageName: String? = null,
        @SerializedName(value = "LocalizedName") val localizedName: String? = null,
        @SerializedName(value = "Enabled") val isEnabled: Boolean = false
    ) : JsonSerializable {

        override fun toJson(): String {
            return GsonUtil.getGson().toJson(this)
        }

        companion object {

            @JvmStatic
            fun fromJson(json: String): ModelTypeMask {
                return GsonUtil.getGson().fromJson(json, ModelTypeMask::class.java)
            }
        }
    }

    companion object {

        @JvmStatic
        fun fromJson(json: String): SleepLibraryContentResponse {
            // Parses the full response, nested classes included, in one pass. Missing keys keep
            // their default values, so callers must handle a null entity or result.
            return GsonUtil.getGson().fromJson(json, SleepLibraryContentResponse::class.java)
        }
    }
}
