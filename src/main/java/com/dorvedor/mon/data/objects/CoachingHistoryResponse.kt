/*
 * Defines the shapes a coaching-history response body is read into and written from with Gson. The
 * body holds an optional Entity and a GenericHTTPResponse.Result. The Entity holds an array of
 * CoachingTips with two counters. Each tip can carry Images and AssetUrls. Every class turns JSON
 * into objects and back through the same GsonUtil.getGson() instance. Kotlin data classes compare
 * and print arrays by reference, so Entity and CoachingTips replace equals, hashCode and toString
 * to handle their arrays by content.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil
import java.util.Arrays
import java.util.Date

data class CoachingHistoryResponse(
		@field:SerializedName("Entity")
		val entity: Entity? = null,

		@field:SerializedName("Result")
		val result: GenericHTTPResponse.Result? = null) : JsonSerializable {

	data class Entity(
			@field:SerializedName("CoachingTips")
			val coachingTips: Array<CoachingTips>? = null,

			@field:SerializedName("VirtualTipCount")
			val virtualTipCount: Int = 0,

			@field:SerializedName("LastUpdated")
			val lastUpdated: Int = 0) : JsonSerializable {
		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			// Data classes cannot be subclassed, so this exact-class test behaves like an `is`
			// check, and null never equals an Entity.
			if (other == null || other::class.java != Entity::class.java)
				return false

			other as Entity

			// Two null arrays count as equal, and a null array never equals a non-null one.
			// Otherwise contentEquals compares the arrays element by element using
			// CoachingTips.equals, so equal tips in the same order make equal entities.
			if (coachingTips != null) {
				if (other.coachingTips == null) return false
				if (!coachingTips!!.contentEquals(other.coachingTips!!)) return false
			} else if (other.coachingTips != null) return false
			if (virtualTipCount != other.virtualTipCount) return false
			if (lastUpdated != other.lastUpdated) return false

			return true
		}

		override fun hashCode(): Int {
			// The array hash comes from its content, matching the content-based equals above, so
			// equal entities land in the same hash bucket. For example, a null array with
			// virtualTipCount 2 and lastUpdated 5 gives (0 * 31 + 2) * 31 + 5 = 67.
			var result = coachingTips?.contentHashCode() ?: 0
			result = 31 * result + virtualTipCount
			result = 31 * result + lastUpdated
			return result
		}

		companion object {
			/**
			 * Gson throws a JsonSyntaxException on malformed input rather than returning a partial
			 * Entity.
			 */
			fun fromJson(json: String): Entity = GsonUtil.getGson().fromJson(json, Entity::class.java)
		}

		override fun toJson(): String = GsonUtil.getGson().toJson(this)

		override fun toString(): String {
			// Arrays.toString lists each tip through its own toString instead of printing the
			// array's identity, and prints "null" when the array is absent.
			return "Entity(coachingTips=${Arrays.toString(coachingTips)}, virtualTipCount=$virtualTipCount, lastUpdated=$lastUpdated)"
		}

	}

	data class CoachingTips(
			@field:SerializedName("Id")
			val id: Int = 0,

			@field:SerializedName("MediaAssetId")
			val mediaAssetId: Int = 0,

			@field:SerializedName("MediaAssetMetaDataId")
			val mediaAssetMetaDataId: Int = 0,

			@field:SerializedName("Date")
			val date: Date? = null,

			@field:SerializedName("Summary")
			val summary: String? = null,

			@field:SerializedName("Details")
			val details: String? = null,

			@field:SerializedName("PreviewImage")
			val previewImage: String? = null,

			@field:SerializedName("Images")
			val images: Array<Images>? = null,

			@field:SerializedName("Title")
			val title: String? = null,

			@field:SerializedName("Description")
			val description: String? = null,

			@field:SerializedName("AssetUrls")
			val assetUrls: AssetUrls? = null) : JsonSerializable {
		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (
					other == null ||
					other::class.java != CoachingTips::class.java)
				return false

			other as CoachingTips

			if (id != other.id) return false
			if (mediaAssetId != other.mediaAssetId) return false
			if (mediaAssetMetaDataId != other.mediaAssetMetaDataId) return false
			// Date.equals compares the exact millisecond instant, so two dates on the same day but
			// at different times are unequal.
			if (date != other.date) return false
			if (summary != other.summary) return false
			if (details != other.details) return false
			if (previewImage != other.previewImage) return false
			// The images array uses the same null-aware content comparison as Entity, so nested
			// Images are compared by their own equals.
			if (images != null) {
				if (other.images == null) return false
				if (!images!!.contentEquals(other.images!!)) return false
			} else if (other.images != null) return false
			if (title != other.title) return false
			if (description != other.description) return false
			if (assetUrls != other.assetUrls) return false

			return true
		}

		override fun hashCode(): Int {
			var result = id
			result = 31 * result + mediaAssetId
			result = 31 * result + mediaAssetMetaDataId
			// Each nullable field adds 0 when null, so a null field and an absent field hash
			// alike, consistent with equals.
			result = 31 * result + (date?.hashCode() ?: 0)
			result = 31 * result + (summary?.hashCode() ?: 0)
			result = 31 * result + (details?.hashCode() ?: 0)
			result = 31 * result + (previewImage?.hashCode() ?: 0)
			// contentHashCode keeps the hash in step with the element-wise contentEquals used for
			// images.
			result = 31 * result + (images?.contentHashCode() ?: 0)
			result = 31 * result + (title?.hashCode() ?: 0)
			result = 31 * result + (description?.hashCode() ?: 0)
			result = 31 * result + (assetUrls?.hashCode() ?: 0)
			return result
		}



		companion object {
			fun fromJson(json: String): CoachingTips = GsonUtil.getGson().fromJson(json, CoachingTips::class.java)
		}

		override fun toJson(): String = GsonUtil.getGson().toJson(this)

		override fun toString(): String {
			// The images array goes through Arrays.toString, so the image URLs and scales appear
			// in log output rather than an array reference.
			return "CoachingTips(id=$id, mediaAssetId=$mediaAssetId, mediaAssetMetaDataId=$mediaAssetMetaDataId, date=$date, summary=$summary, details=$details, previewImage=$previewImage, images=${Arrays.toString(
					images)}, title=$title, description=$description, assetUrls=$assetUrls)"
		}

	}

	data class Images(
			@field:SerializedName("ImageUrl")
			val imageUrl: String? = null,

			@field:SerializedName("Scale")
			val scale: Int = 0) : JsonSerializable {
		override fun equals(other: Any?): Boolean {
			if (this === other) return true

			// Images holds no array, so an `is` check followed by plain field comparison is enough
			// here.
			if (other !is Images) return false

			if (imageUrl != other.imageUrl) return false
			if (scale != other.scale) return false

			return true
		}

		override fun hashCode(): Int {
			var result = imageUrl?.hashCode() ?: 0
			result = 31 * result + scale
			return result
		}



		companion object {
			fun fromJson(json: String): Images = GsonUtil.getGson().fromJson(json, Images::class.java)
		}

		override fun toJson(): String = GsonUtil.getGson().toJson(this)

		override fun toString(): String {
			return "Images(imageUrl=$imageUrl, scale=$scale)"
		}
	}

	data class AssetUrls(
			@field:SerializedName("Url")
			val url: String? = null,

			@field:SerializedName("ResolvedUrl")
			val resolvedUrl: String? = null) : JsonSerializable {
		override fun equals(other: Any?): Boolean {
			if (this === other) return true

			// AssetUrls equality depends only on the two URL strings, so two instances with the
			// same url and resolvedUrl are equal.
			if (other !is AssetUrls) return false

			if (url != other.url) return false
			if (resolvedUrl != other.resolvedUrl) return false

			return true
		}

		override fun hashCode(): Int {
			var result = url?.hashCode() ?: 0
			result = 31 * result + (resolvedUrl?.hashCode() ?: 0)
			return result
		}



		companion object {
			fun fromJson(json: String): AssetUrls = GsonUtil.getGson().fromJson(json, AssetUrls::class.java)
		}

		override fun toJson(): String = GsonUtil.getGson().toJson(this)

		override fun toString(): String {
			return "AssetUrls(url=$url, resolvedUrl=$resolvedUrl)"
		}
	}



	companion object {
		/**
		 * JvmStatic lets Java callers write CoachingHistoryResponse.fromJson(json) without going
		 * through the Companion object.
		 */
		@JvmStatic
		fun fromJson(json: String): CoachingHistoryResponse = GsonUtil.getGson().fromJson(json, CoachingHistoryResponse::class.java)
	}

	override fun toJson(): String = GsonUtil.getGson().toJson(this)

	override fun toString(): String {
		// The entity is printed through Entity.toString, so the tips appear by content within this
		// output.
		return "CoachingHistoryResponse(entity=$entity, result=$result)"
	}

}
