/*
 * Models a mask asset record that is read from and written to JSON through the shared Gson
 * instance, with JSON key names fixed by SerializedName so the Kotlin property names can change
 * without changing the format. Every property is nullable and defaults to null, so keys missing
 * from the JSON leave nulls. The nested CushionSize and Image records each have their own JSON
 * entry points. MaskType turns the record's numeric type id into an enum value. equals and
 * hashCode are written by hand because a data class's generated versions compare array properties
 * by reference.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonUtil
import com.google.gson.annotations.SerializedName

data class MaskAsset(

    @SerializedName("ManufacturerName")
    val manufacturerName: String? = null,
    @SerializedName("ModelName")
    val modelName: String? = null,
    @SerializedName("TypeName")
    val typeName: String? = null,
    @SerializedName("ManufacturerId")
    val manufacturerId: Int? = null,
    @SerializedName("MaskModelTypeId")
    val maskModelTypeId: Int? = null,
    @SerializedName("CushionTypes")
    val cushionTypes: Array<String>? = null,
    @SerializedName("CushionSizes")
    val cushionSizes: Array<CushionSize>? = null,
    @SerializedName("FrameSizes")
    val frameSizes: Array<String>? = null,
    @SerializedName("MaskTypeId")
    val maskTypeId: Int? = null,
    @SerializedName("VideoMaskSizeUrl")
    val videoMaskSizeUrl: String? = null,
    @SerializedName("VideoMaskFrameSizeUrl")
    val videoMaskFrameSizeUrl: String? = null,
    @SerializedName("MaskImageName")
    val maskImageName: String? = null,
    @SerializedName("Images")
    val images: Array<Image>? = null
) : JsonSerializable {

    companion object {
        @JvmStatic
        fun fromJson(json: String): MaskAsset {
            return GsonUtil.getGson().fromJson(json, MaskAsset::class.java)
        }

        @JvmStatic
        fun fromJsonArray(jsonArray: String): Array<MaskAsset> {
            // Expects a top-level JSON array; passing the concrete array class lets Gson build the
            // elements without a TypeToken.
            return GsonUtil.getGson().fromJson(jsonArray, Array<MaskAsset>::class.java)
        }
    }

    override fun toJson(): String {
        return GsonUtil.getGson().toJson(this)
    }

    // Arrays are compared and hashed by content.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MaskAsset

        if (manufacturerName != other.manufacturerName) return false
        if (modelName != other.modelName) return false
        if (typeName != other.typeName) return false
        if (manufacturerId != other.manufacturerId) return false
        if (maskModelTypeId != other.maskModelTypeId) return false
        // Two null arrays count as equal, and one null against a non-null array does not; the same
        // pattern repeats for each array property.
        if (cushionTypes != null) {
            if (other.cushionTypes == null) return false
            if (!cushionTypes.contentEquals(other.cushionTypes)) return false
        } else if (other.cushionTypes != null) return false
        if (cushionSizes != null) {
            if (other.cushionSizes == null) return false
            // Element comparison relies on CushionSize.equals comparing size and color by value.
            if (!cushionSizes.contentEquals(other.cushionSizes)) return false
        } else if (other.cushionSizes != null) return false
        if (frameSizes != null) {
            if (other.frameSizes == null) return false
            if (!frameSizes.contentEquals(other.frameSizes)) return false
        } else if (other.frameSizes != null) return false
        if (maskTypeId != other.maskTypeId) return false
        if (videoMaskSizeUrl != other.videoMaskSizeUrl) return false
        if (videoMaskFrameSizeUrl != other.videoMaskFrameSizeUrl) return false
        if (maskImageName != other.maskImageName) return false
        if (images != null) {
            if (other.images == null) return false
            // Image has no hand-written equals, but as a data class with only scalar fields its
            // generated equals compares imageUrl and scale by value.
            if (!images.contentEquals(other.images)) return false
        } else if (other.images != null) return false

        return true
    }

    /**
     * Must agree with equals, so arrays use contentHashCode, Int fields contribute their own
     * value, and any null contributes 0; an asset with every property null hashes to 0.
     */
    override fun hashCode(): Int {
        var result = manufacturerName?.hashCode() ?: 0
        result = 31 * result + (modelName?.hashCode() ?: 0)
        result = 31 * result + (typeName?.hashCode() ?: 0)
        result = 31 * result + (manufacturerId ?: 0)
        result = 31 * result + (maskModelTypeId ?: 0)
        result = 31 * result + (cushionTypes?.contentHashCode() ?: 0)
        result = 31 * result + (cushionSizes?.contentHashCode() ?: 0)
        result = 31 * result + (frameSizes?.contentHashCode() ?: 0)
        result = 31 * result + (maskTypeId ?: 0)
        result = 31 * result + (videoMaskSizeUrl?.hashCode() ?: 0)
        result = 31 * result + (videoMaskFrameSizeUrl?.hashCode() ?: 0)
        result = 31 * result + (maskImageName?.hashCode() ?: 0)
        result = 31 * result + (images?.contentHashCode() ?: 0)
        return result
    }

    /**
     * position and typeId are independent: FULL_FACE sits at position 0 but has type id 3, and
     * lookups from JSON data go through typeId.
     */
    enum class MaskType(val position: Int = 0, val typeId: Int = 0) {
        FULL_FACE(0, 3),
        NASAL(1, 2),
        NASAL_PILLOW(2, 1),
        UNKNOWN(3, 0);


        companion object {

            /**
             * Built once when the enum class initializes; the getter is named as a string, so
             * renaming typeId means updating "getTypeId" here too.
             */
            @JvmField
            val byTypeId: Map<Int, MaskType> = GsonUtil.mapEnumByGetter(MaskType::class.java, "getTypeId")

            /**
             * Gets the [MaskType] represented by the given id, or [UNKNOWN] if no
             * type matches the given id.
             */
            @JvmStatic
            fun fromMaskTypeId(id: Int?): MaskType {
                // A null id or an id missing from the map gives UNKNOWN; for example 1 gives
                // NASAL_PILLOW, 2 gives NASAL and 7 gives UNKNOWN.
                return if (id != null && byTypeId.containsKey(id)) byTypeId[id] ?: UNKNOWN else UNKNOWN
            }
        }
    }

    data class CushionSize(

        @SerializedName("Size")
        val size: String? = null,
        @SerializedName("Color")
        val color: String? = null
    ) : JsonSerializable {

        companion object {
            @JvmStatic
            fun fromJson(json: String): CushionSize {
                return GsonUtil.getGson().fromJson(json, CushionSize::class.java)
            }
        }

        override fun toJson(): String {
            return GsonUtil.getGson().toJson(this)
        }

        /**
         * Compares the same fields that the generated data class equals would, and both fields may
         * be null.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as CushionSize

            if (size != other.size) return false
            if (color != other.color) return false

            return true
        }

        /**
         * Matches equals: size seeds the result, color is folded in with multiplier 31, and nulls
         * count as 0.
         */
        override fun hashCode(): Int {
            var result = size?.hashCode() ?: 0
            result = 31 * result + (color?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * Relies on the generated data class equals and hashCode, which MaskAsset.equals uses when
     * comparing images arrays.
     */
    data class Image(

        @SerializedName("ImageUrl")
        val imageUrl: String? = null,
        @SerializedName("Scale")
        val scale: Int? = null
    ) : JsonSerializable {

        companion object {
            @JvmStatic
            fun fromJson(json: String): Image {
                return GsonUtil.getGson().fromJson(json, Image::class.java)
            }
        }

        override fun toJson(): String {
            return GsonUtil.getGson().toJson(this)
        }
    }
}
