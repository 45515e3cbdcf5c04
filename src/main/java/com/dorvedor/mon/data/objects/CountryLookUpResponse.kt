/*
 * Models a country look-up reply: the outer object pairs an Entity holding an array of Country
 * entries with a GenericHTTPResponse result, and each Country lists its FlagImages. One fromJson
 * call on the outer class has Gson from GsonUtil build the whole nested tree, and toJson writes it
 * back, both following the SerializedName keys. Entity and Country hold arrays, so they override
 * the data-class equals and hashCode to compare contents, while FlagImages keeps the generated
 * ones. Entity has no JSON methods of its own.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonUtil

/**
 * Both properties stay null when their keys are absent
 * from the response.
 */
data class CountryLookUpResponse constructor(@field:SerializedName("Entity")
                                             val entity: Entity? = null,
                                             @field:SerializedName("Result")
                                             val result: GenericHTTPResponse.Result? = null) : JsonSerializable {


    override fun toJson(): String {
        return GsonUtil.getGson().toJson(this)
    }

    data class Entity constructor(@field:SerializedName("Countries")
                                  val countries: Array<Country>? = null) {

        // Arrays are compared by content, not by reference.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Entity

            // A null array equals only another null array. An Entity with null countries is
            // therefore not equal to one with an empty array.
            if (countries != null) {
                if (other.countries == null) return false
                if (!countries.contentEquals(other.countries)) return false
            } else if (other.countries != null) return false

            return true
        }

        override fun hashCode(): Int {
            // Kept consistent with equals: null gives 0 and an empty array gives contentHashCode
            // 1, so those two cases also hash differently.
            return countries?.contentHashCode() ?: 0
        }
    }

    data class Country constructor(@field:SerializedName("Id")
                                   val id: String? = null,
                                   @field:SerializedName("Name")
                                   val name: String? = null,
                                   @field:SerializedName("RestUrl")
                                   val restUrl: String? = null,
                                   @field:SerializedName("FlagImages")
                                   val flagImages: Array<FlagImages>? = null) : JsonSerializable {

        // Arrays are compared by content, not by reference.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Country

            if (id != other.id) return false
            if (name != other.name) return false
            if (restUrl != other.restUrl) return false
            // Same null rule as in Entity: null flagImages never equals an empty array.
            if (flagImages != null) {
                if (other.flagImages == null) return false
                if (!flagImages.contentEquals(other.flagImages)) return false
            } else if (other.flagImages != null) return false

            return true
        }

        override fun hashCode(): Int {
            // Combines the fields with the usual multiplier of 31. For a Country where only
            // flagImages is set, to an empty array, the result is ((0*31+0)*31+0)*31+1 = 1.
            var result = id?.hashCode() ?: 0
            result = 31 * result + (name?.hashCode() ?: 0)
            result = 31 * result + (restUrl?.hashCode() ?: 0)
            result = 31 * result + (flagImages?.contentHashCode() ?: 0)
            return result
        }

        override fun toJson(): String {
            return GsonUtil.getGson().toJson(this)
        }

        companion object {

            /**
             * Unlike the outer fromJson, this has no JvmStatic, so Java code reaches it through
             * Country.Companion.
             */
            fun fromJson(json: String): Country {
                return GsonUtil.getGson().fromJson(json, Country::class.java)
            }
        }
    }

    /**
     * If the Scale key is missing, the constructor default of 0 remains. An explicit JSON null
     * still sets scale to null, so readers must handle null as well as 0.
     */
    data class FlagImages constructor(@field:SerializedName("ImageUrl")
                                      val imageUrl: String? = null,
                                      @field:SerializedName("Scale")
                                      val scale: Int? = 0) : JsonSerializable {

        override fun toJson(): String {
            return GsonUtil.getGson().toJson(this)
        }

        companion object {

            fun fromJson(json: String): FlagImages {
                return GsonUtil.getGson().fromJson(json, FlagImages::class.java)
            }
        }
    }

    companion object {

        @JvmStatic
        fun fromJson(json: String): CountryLookUpResponse {
            // Parses the full tree, including the nested Entity, Country and FlagImages objects,
            // in a single pass.
            return GsonUtil.getGson().fromJson(json, CountryLookUpResponse::class.java)
        }
    }
}
