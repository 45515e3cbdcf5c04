/*
 * Models a JSON reply that carries an instance's reference data (start therapy groups, languages,
 * countries, genders and time zones) together with a result status, with JSON keys mapped through
 * SerializedName. Each class turns itself into JSON through the Gson instance from GsonUtil and
 * has a companion fromJson that parses text back into that same type. Every constructor parameter
 * has a default, so Kotlin also emits a no-argument constructor for each class. Entity keeps its
 * lists as arrays, so it overrides equals and hashCode to compare their contents.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil

/**
 * Both parts are nullable, so callers must handle a reply that carries only a result, only an
 * entity, or neither.
 */
data class InstanceInformationResponse(@SerializedName("Entity") val entity: Entity? = null,
                                       @SerializedName("Result") val result: GenericHTTPResponse.Result? = null) : JsonSerializable {
    override fun toJson(): String = GsonUtil.getGson().toJson(this)

    data class Entity(@SerializedName("Id") val id: Int = 0,
                      @SerializedName("StartTherapyGroups") val startTherapyGroups: Array<StartTherapyGroups>? = null,
                      @SerializedName("Languages") val languages: Array<Language>? = null,
                      @SerializedName("Countries") val countries: Array<Country>? = null,
                      @SerializedName("Genders") val genders: Array<Gender>? = null,
                      @SerializedName("TimeZones") val timeZones: Array<TimeZone>? = null) : JsonSerializable {
        override fun toJson(): String = GsonUtil.getGson().toJson(this)

        // Arrays are compared and hashed by content
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Requires the exact same class, then the smart cast below lets the other object's
            // fields be read.
            if (javaClass != other?.javaClass) return false

            other as Entity

            if (id != other.id) return false
            // Each array follows the same three cases: both null counts as equal, one null counts
            // as unequal, and otherwise contentEquals compares the arrays element by element using
            // the data-class equals of the elements.
            if (startTherapyGroups != null) {
                if (other.startTherapyGroups == null) return false
                if (!startTherapyGroups.contentEquals(other.startTherapyGroups)) return false
            } else if (other.startTherapyGroups != null) return false
            if (languages != null) {
                if (other.languages == null) return false
                if (!languages.contentEquals(other.languages)) return false
            } else if (other.languages != null) return false
            if (countries != null) {
                if (other.countries == null) return false
                if (!countries.contentEquals(other.countries)) return false
            } else if (other.countries != null) return false
            if (genders != null) {
                if (other.genders == null) return false
                if (!genders.contentEquals(other.genders)) return false
            } else if (other.genders != null) return false
            if (timeZones != null) {
                if (other.timeZones == null) return false
                if (!timeZones.contentEquals(other.timeZones)) return false
            } else if (other.timeZones != null) return false

            return true
        }

        override fun hashCode(): Int {
            // Combines the id and each array's content hash with the multiplier 31, counting a
            // null array as 0, so objects that are equal above get equal hashes; for example, id 5
            // with all arrays null gives 5 × 31^5 = 143145755.
            var result = id
            result = 31 * result + (startTherapyGroups?.contentHashCode() ?: 0)
            result = 31 * result + (languages?.contentHashCode() ?: 0)
            result = 31 * result + (countries?.contentHashCode() ?: 0)
            result = 31 * result + (genders?.contentHashCode() ?: 0)
            result = 31 * result + (timeZones?.contentHashCode() ?: 0)
            return result
        }

        companion object {

            /**
             * Gson throws a JsonSyntaxException on malformed JSON rather than returning a partial
             * Entity.
             */
            fun fromJson(json: String): Entity = GsonUtil.getGson().fromJson(json, Entity::class.java)
        }
    }

    /**
     * The id here is a nullable Int, so a missing "Id" stays null, unlike Gender, where it falls
     * back to 0.
     */
    data class StartTherapyGroups(@SerializedName("Id") val id: Int? = null,
                                  @SerializedName("LocalizedName") val localizedName: String? = null) : JsonSerializable {
        override fun toJson(): String = GsonUtil.getGson().toJson(this)

        companion object {

            fun fromJson(json: String): StartTherapyGroups
                = GsonUtil.getGson().fromJson(json, StartTherapyGroups::class.java)
        }
    }

    /**
     * In this class the "Id" key holds a string, which is stored in locale.
     */
    data class Language(@SerializedName("Id") val locale: String? = null,
                        @SerializedName("LocalizedName") val languageLocalizedName: String? = null) : JsonSerializable {
        override fun toJson(): String = GsonUtil.getGson().toJson(this)

        companion object {

            fun fromJson(json: String): Language = GsonUtil.getGson().fromJson(json, Language::class.java)
        }
    }

    /**
     * The flags are nullable Booleans, so a flag absent from the JSON stays null and can be told
     * apart from an explicit false.
     */
    data class Country(@SerializedName("Id") val isoCountryId: String? = null,
                       @SerializedName("MarketingConsentDefault") val marketingConsentDefault: Boolean? = null,
                       @SerializedName("Require2FA") val require2FA: Boolean? = null,
                       @SerializedName("AllowDownloadData") val allowDownloadData: Boolean? = null,
                       @SerializedName("AllowDownloadSummaryReport") val allowDownloadSummaryReport: Boolean? = null,
                       @SerializedName("AllowSelfServeDeleteAccount") val allowSelfServeDeleteAccount: Boolean? = null,
                       @SerializedName("AllowIdentifiedAnalyticsOptInOut")
                       val allowIdentifiedAnalyticsOptInOut: Boolean? = null): JsonSerializable {
        override fun toJson(): String = GsonUtil.getGson().toJson(this)

        companion object {
            fun fromJson(json: String): Country = GsonUtil.getGson().fromJson(json, Country::class.java)
        }
    }

    /**
     * genderCode defaults to 0, so a missing "Id" cannot be told apart from a code that is really
     * 0.
     */
    data class Gender(@SerializedName("Id") val genderCode: Int = 0,
                      @SerializedName("LocalizedName") val genderLocalizedName: String? = null) : JsonSerializable {
        override fun toJson(): String = GsonUtil.getGson().toJson(this)

        companion object {

            fun fromJson(json: String): Gender = GsonUtil.getGson().fromJson(json, Gender::class.java)
        }
    }

    data class TimeZone(@SerializedName("Id") val timeZoneId: String? = null,
                        @SerializedName("LocalizedName") val timeZoneLocalizedName: String? = null) : JsonSerializable {
        override fun toJson(): String = GsonUtil.getGson().toJson(this)

        companion object {
            // JvmStatic lets Java callers write TimeZone.fromJson directly, without going through
            // Companion.
            @JvmStatic
            fun fromJson(json: String): TimeZone = GsonUtil.getGson().fromJson(json, TimeZone::class.java)

            @JvmStatic
            fun fromJsonArray(json: String): Array<TimeZone> = GsonUtil.getGson().fromJson(json, Array<TimeZone>::class.java)
        }
    }

    companion object {
        /**
         * Entry point for parsing a whole reply, which also fills the nested Entity and Result
         * through their SerializedName keys.
         */
        @JvmStatic
        fun fromJson(json: String): InstanceInformationResponse
            = GsonUtil.getGson().fromJson(json, InstanceInformationResponse::class.java)
    }
}
