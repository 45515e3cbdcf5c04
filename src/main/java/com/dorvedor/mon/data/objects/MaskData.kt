/*
 * Holds mask catalogue data as a tree of Gson-mapped classes: MaskData holds manufacturers, each
 * manufacturer holds families, each family holds models, and each model may hold cushion sizes.
 * Each level can turn itself into JSON with toJson, and each level except Family reads its own
 * type back with fromJson; each call builds a fresh Gson from GsonFactory. The levels that hold
 * arrays override equals and hashCode so that their arrays are compared by content, and that
 * comparison calls down into the equals of the nested levels.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory

data class MaskData(
    @SerializedName("manufacturers")
    var manufacturers: Array<Manufacturer>? = emptyArray()
) : JsonSerializable
{
    // Has no equals override, so the generated data-class equals compares maskFamilies by array
    // reference, not by content.
    data class Manufacturer(
        @SerializedName("manufacturerName")
        val manufacturerName: String,
        @SerializedName("manufacturerId")
        val manufacturerId: Int,
        @SerializedName("maskFamilies")
        var maskFamilies: Array<Family>
    ) : JsonSerializable
    {
        // Worked out again on every access from manufacturerId; an id with no matching entry, such
        // as 2, gives null.
        val manufacturerType: ManufacturerType?
            get() = ManufacturerType.fromValue(this.manufacturerId)

        override fun toJson(): String
        {
            return GsonFactory.createGson().toJson(this)
        }

        enum class ManufacturerType(val value: Int)
        {
            RESPIRONICS(1), DORVEDOR(3), FISHER_PAYKEL(4), LOWENSTEIN(5), BMC(6), REACT_HEALTH(7), OTHER(99);

            companion object
            {
                // Builds a value-to-entry map on each call and looks the id up in it; for example
                // 5 gives LOWENSTEIN and 42 gives null.
                fun fromValue(value: Int) = values().associateBy(ManufacturerType::value)[value]
            }
        }

        // The JSON key cushionTypeVideoPath maps to the property cushionTypeVideopath, so the key
        // and the property name differ in case.
        data class Family(
            @SerializedName("maskFamilyName")
            val maskFamilyName: String,
            @SerializedName("localizedMaskFamilyName")
            val localizedMaskFamilyName: String,
            @SerializedName("maskType")
            val maskType: String,
            @SerializedName("maskTypeId")
            val maskTypeId: Int,
            @SerializedName("maskFamilyVideoPath")
            val maskFamilyVideoPath: String?,
            @SerializedName("models")
            var models: Array<Model>,
            @SerializedName("frameSizes")
            val frameSizes: Array<String>?,
            @SerializedName("frameSizeVideoPath")
            val frameSizeVideoPath: String?,
            @SerializedName("cushionTypeVideoPath")
            val cushionTypeVideopath: String?
        ) : JsonSerializable
        {
            // Unlike manufacturerType, this is never null, because unmapped ids fall back to
            // UNKNOWN.
            val maskTypeEnum: MaskTypeEnum
                get() = MaskTypeEnum.fromValue(this.maskTypeId)

            // Written by hand because generated data-class equality would compare the models and
            // frameSizes arrays by reference.
            override fun equals(other: Any?): Boolean
            {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as Family

                if (maskFamilyName != other.maskFamilyName) return false
                if (localizedMaskFamilyName != other.localizedMaskFamilyName) return false
                if (maskType != other.maskType) return false
                if (maskTypeId != other.maskTypeId) return false
                if (maskFamilyVideoPath != other.maskFamilyVideoPath) return false
                // contentEquals compares the models element by element, and each element is
                // compared with the Model.equals below.
                if (!models.contentEquals(other.models)) return false
                // A null frameSizes equals only another null; a null and an empty array are
                // treated as different.
                if (frameSizes != null)
                {
                    if (other.frameSizes == null) return false
                    if (!frameSizes.contentEquals(other.frameSizes)) return false
                } else if (other.frameSizes != null) return false
                if (frameSizeVideoPath != other.frameSizeVideoPath) return false
                if (cushionTypeVideopath != other.cushionTypeVideopath) return false

                return true
            }

            // Combines the same fields that equals checks, using the usual 31-multiplier chain, so
            // equal families give equal hashes; null fields add 0.
            override fun hashCode(): Int
            {
                var result = maskFamilyName.hashCode()
                result = 31 * result + localizedMaskFamilyName.hashCode()
                result = 31 * result + maskType.hashCode()
                result = 31 * result + maskTypeId
                result = 31 * result + (maskFamilyVideoPath?.hashCode() ?: 0)
                result = 31 * result + models.contentHashCode()
                result = 31 * result + (frameSizes?.contentHashCode() ?: 0)
                result = 31 * result + (frameSizeVideoPath?.hashCode() ?: 0)
                result = 31 * result + (cushionTypeVideopath?.hashCode() ?: 0)
                return result
            }

            override fun toJson(): String
            {
                return GsonFactory.createGson().toJson(this)
            }

            enum class MaskTypeEnum(val value: Int) {
                UNKNOWN(0), NASAL_PILLOW(1), NASAL(2), FULL_FACE(3), OTHER(4);

                companion object {
                    /**
                     * Any id without a matching entry, for example 7, is mapped to UNKNOWN rather
                     * than null.
                     */
                    fun fromValue(value: Int) = values().associateBy(MaskTypeEnum::value)[value] ?: UNKNOWN
                }
            }

            companion object
            {
                @JvmStatic
                fun fromJson(json: String): Manufacturer
                {
                    return GsonFactory.createGson().fromJson(json, Manufacturer::class.java)
                }
            }

            // The JSON key cushionSizeVideoPath maps to the property cushionSizesVideoPath.
            data class Model(
                @SerializedName("modelName")
                val modelName: String,
                @SerializedName("maskModelId")
                val maskModelId: Int,
                @SerializedName("maskCode")
                val maskCode: String,
                @SerializedName("imagePath")
                val imagePath: String,
                @SerializedName("cushionType")
                val cushionType: String?,
                @SerializedName("cushionSizeVideoPath")
                val cushionSizesVideoPath: String?,
                @SerializedName("cushionSizes")
                val cushionSizes: Array<CushionSize>?
            ) : JsonSerializable
            {
                // Compares cushionSizes by content; CushionSize is a data class of two strings, so
                // its generated equals checks size and color.
                override fun equals(other: Any?): Boolean
                {
                    if (this === other) return true
                    if (javaClass != other?.javaClass) return false

                    other as Model

                    if (modelName != other.modelName) return false
                    if (maskModelId != other.maskModelId) return false
                    if (maskCode != other.maskCode) return false
                    if (imagePath != other.imagePath) return false
                    if (cushionType != other.cushionType) return false
                    if (cushionSizesVideoPath != other.cushionSizesVideoPath) return false
                    // Same null handling as frameSizes: null equals only null, and never an empty
                    // array.
                    if (cushionSizes != null)
                    {
                        if (other.cushionSizes == null) return false
                        if (!cushionSizes.contentEquals(other.cushionSizes)) return false
                    } else if (other.cushionSizes != null) return false

                    return true
                }

                // Follows the field order of equals, so equal models give the same hash.
                override fun hashCode(): Int
                {
                    var result = modelName.hashCode()
                    result = 31 * result + maskModelId
                    result = 31 * result + maskCode.hashCode()
                    result = 31 * result + imagePath.hashCode()
                    result = 31 * result + (cushionType?.hashCode() ?: 0)
                    result = 31 * result + (cushionSizesVideoPath?.hashCode() ?: 0)
                    result = 31 * result + (cushionSizes?.contentHashCode() ?: 0)
                    return result
                }

                override fun toJson(): String
                {
                    return GsonFactory.createGson().toJson(this)
                }

                // Looks entries up by position in the entry list, not by a stored id, so
                // reordering the entries changes what each index means.
                enum class CushionType constructor(val index: Int)
                {
                    AIRFIT(0),
                    AIRTOUCH(1);

                    companion object
                    {
                        @JvmStatic
                        fun fromValue(index: Int): CushionType?
                        {
                            // With two entries the valid range is 0..1: index 1 gives AIRTOUCH,
                            // while 2 or -1 give null.
                            return if (index in 0..(values().size - 1))
                            {
                                CushionType.values()[index]
                            } else
                                null
                        }
                    }
                }

                data class CushionSize(
                        @SerializedName("size")
                        val size: String,
                        @SerializedName("color")
                        val color: String
                ) : JsonSerializable
                {
                        override fun toJson(): String
                        {
                            return GsonFactory.createGson().toJson(this)
                        }

                        companion object
                        {
                            @JvmStatic
                            fun fromJson(json: String): CushionSize
                            {
                                return GsonFactory.createGson().fromJson(json, CushionSize::class.java)
                            }
                        }
                }

                companion object
                {
                    @JvmStatic
                    fun fromJson(json: String): Model
                    {
                        return GsonFactory.createGson().fromJson(json, Model::class.java)
                    }
                }
            }
        }

        companion object
        {
            @JvmStatic
            fun fromJson(json: String): Manufacturer
            {
                return GsonFactory.createGson().fromJson(json, Manufacturer::class.java)
            }
        }
    }

    // Compares only the manufacturers arrays by content, and each element is checked with the
    // Manufacturer data-class equals.
    override fun equals(other: Any?): Boolean
    {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MaskData

        // When this object's manufacturers is null the result is false; when only the other's is
        // null, it is replaced with an empty array, so an empty array here compares equal to it.
        return manufacturers?.contentEquals(other.manufacturers ?: emptyArray()) ?: false
    }

    override fun hashCode(): Int
    {
        // A null array hashes to 0; otherwise the hash comes from the elements' own hash codes.
        return manufacturers?.contentHashCode() ?: 0
    }

    override fun toJson(): String
    {
        return GsonFactory.createGson().toJson(this)
    }

    companion object
    {
        @JvmStatic
        fun fromJson(json: String): MaskData
        {
            // The result is whatever Gson builds from the given text; the Kotlin default of
            // emptyArray only applies when the class is built through its constructor in Kotlin
            // code.
            return GsonFactory.createGson().fromJson(json, MaskData::class.java)
        }
    }
}
