/*
 * Maps a profile JSON payload to Kotlin data classes and back, sending every conversion through
 * the shared Gson instance from GsonUtil.getGson(). The top-level response wraps an Entity plus an
 * optional Result. Entity in turn nests name, marketing and progress objects, which Gson fills by
 * matching their SerializedName keys.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil
import java.util.Date

/**
 * Result defaults to null, so callers must handle a response that carries only Entity.
 */
data class GetAllProfileInformationResponse(
    @SerializedName("Entity") val entity: Entity,
    @SerializedName("Result") val result: GenericHTTPResponse.Result? = null
) : JsonSerializable {


    companion object {
        /**
         * JvmStatic lets Java callers write GetAllProfileInformationResponse.fromJson(json)
         * without going through Companion; it is the only fromJson here marked this way.
         */
        @JvmStatic
        fun fromJson(json: String): GetAllProfileInformationResponse = GsonUtil.getGson()
            .fromJson(json, GetAllProfileInformationResponse::class.java)
    }

    /**
     * Uses the same Gson instance as fromJson, so output keys match the SerializedName keys such
     * as "Entity" and "Result".
     */
    override fun toJson(): String {
        return GsonUtil.getGson().toJson(this)
    }



    /**
     * Every field is nullable with a null default, so a key missing from the JSON simply stays
     * null. Birthdate is read as a Date by Gson, while SetupDate and CutOffTime stay raw strings
     * for callers to parse.
     */
    data class Entity(
        @SerializedName("AccountId") val accountId: Int? = null,
        @SerializedName("Identifier") val identifier: String? = null,
        @SerializedName("PersonName") val personName: PersonName? = null,
        @SerializedName("UserName") val userName: String? = null,
        @SerializedName("Language") val language: Int? = null,
        @SerializedName("Gender") val gender: Int? = null,
        @SerializedName("CleaningReminders") val cleaningReminders: Boolean? = null,
        @SerializedName("MarketingOptions") val marketingOptions: MarketingOptions? = null,
        @SerializedName("Birthdate") val birthDate: Date? = null,
        @SerializedName("CountryId") val countryId: Int? = null,
        @SerializedName("CountryName") val countryName: String? = null,
        @SerializedName("Locale") val locale: String? = null,
        @SerializedName("SetupDate") val setupDate: String? = null,
        @SerializedName("CutOffTime") val cutOffTime: String? = null,
        @SerializedName("MarketingPermission") val marketingPermission: Boolean? = null,
        @SerializedName("ProfileProgress") val profileProgress: ProfileProgress? = null,
        @SerializedName("AllowIdentifiedAnalytics") val allowIdentifiedAnalytics: Boolean? = null

    ): JsonSerializable {

        companion object {
            /**
             * Parses a bare Entity object, for JSON that lacks the outer Entity/Result wrapper.
             */
            fun fromJson(json: String): Entity = GsonUtil.getGson()
                .fromJson(json, Entity::class.java)
        }

        override fun toJson(): String {
            return GsonUtil.getGson().toJson(this)
        }
        /**
         * Has toJson but no fromJson, so it is read only as part of a parent Entity.
         */
        data class MarketingOptions(
            @SerializedName("SendPromotionalMaterialsPermission") val sendPromotionalMaterialsPermission: Boolean? = null,
            @SerializedName("ShareDataWithThirdParties") val shareDataWithThirdParties: Boolean? = null
        ): JsonSerializable {

            override fun toJson(): String {
                return GsonUtil.getGson().toJson(this)
            }
        }

        /**
         * Holds four independent name strings; nothing here combines them or derives one from
         * another.
         */
        data class PersonName(
            @SerializedName("GivenName") val givenName: String? = null,
            @SerializedName("FamilyName") val familyName: String? = null,
            @SerializedName("FurgianaGivenName") val furgianaGivenName: String? = null,
            @SerializedName("FurgianaFamilyName") val furgianaFamilyName: String? = null
        ): JsonSerializable {

            companion object {
                fun fromJson(json: String): PersonName = GsonUtil.getGson()
                    .fromJson(json, PersonName::class.java)
            }

            override fun toJson(): String {
                return GsonUtil.getGson().toJson(this)
            }
        }

        /**
         * Progress values are raw Ints from the server; no range is enforced here, and Overall is
         * not computed from the other three. Like MarketingOptions, it has no fromJson of its own.
         */
        data class ProfileProgress(
            @SerializedName("Overall") val overall: Int? = null,
            @SerializedName("AboutMe") val aboutMe: Int? = null,
            @SerializedName("MyHealth") val myHealth: Int? = null,
            @SerializedName("MyEquipment") val myEquipment: Int? = null
        ): JsonSerializable {

            /**
             * Serializes only this progress object, using the same key names it is read with.
             */
            override fun toJson(): String {
                return GsonUtil.getGson().toJson(this)
            }
        }
    }
}
