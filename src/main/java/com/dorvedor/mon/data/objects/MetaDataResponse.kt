/*
 * Holds server metadata parsed from JSON with Gson: instance endpoints and keys, countries, start
 * therapy groups, languages and genders. Each nested type converts itself to and from JSON through
 * GsonFactory. The outer class adds lookups over these arrays, most of which first narrow
 * countries to those that list Android as a supported client platform. Country and the outer class
 * override equals and hashCode so that array fields are compared by content rather than by
 * reference.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory
import com.dorvedor.mon.data.model.ClientPlatform
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.myair.canada.R
import type.AnalyticsMode
import type.FgDeviceType
import type.StartTherapyGroup

/**
 * Every property is nullable with a default, so a key missing from the JSON leaves that array or
 * object null, and every helper below guards against null.
 */
data class MetaDataResponse(
    @SerializedName("instanceInfo")
    val instanceInfo: InstanceInfo? = null,
    @SerializedName("countries")
    val countries: Array<Country>? = null,
    @SerializedName("startTherapyGroups")
    val startTherapyGroups: Array<StartTherapyGroups>? = null,
    @SerializedName("languages")
    val languages: Array<Language>? = null,
    @SerializedName("genders")
    val genders: Array<Gender>? = null
) : JsonSerializable {



    /**
     * Connection details for the backend instance; its Kotlin types are non-null, but Gson fills
     * fields by reflection and does not enforce that, so callers depend on the server sending
     * every key.
     */
    data class InstanceInfo (
        @SerializedName("restUrl")
        val restUrl: String,
        @SerializedName("appSyncUrl")
        val appSyncUrl: String,
        @SerializedName("appSyncApiKey")
        val appSyncApiKey: String,
        @SerializedName("appSyncRegion")
        val appSyncRegion: String,
        @SerializedName("restApiKey")
        val restApiKey: String,
    ): JsonSerializable {
        override fun toJson(): String {
            return GsonFactory.createGson().toJson(this)
        }
        companion object {
            /**
             * Parses a single InstanceInfo object; Gson throws a syntax exception on malformed
             * JSON.
             */
            fun fromJson(json: String): InstanceInfo {
                return GsonFactory.createGson().fromJson(json, InstanceInfo::class.java)
            }
        }
    }
    /**
     * Per-country feature switches and rules; the two supported-type arrays stay private as raw
     * strings and are exposed only through the converting methods below, which drop unknown
     * values.
     */
    data class Country(
        @SerializedName("code")
        val code: String? = null,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("flagImagePath") val flagImagePath: String? = null,
        @SerializedName("marketingConsentDefault")
        val marketingConsentDefault: Boolean? = null,
        @SerializedName("requireAnalyticsMode")
        val requireAnalyticsMode: Boolean? = null,
        @SerializedName("requireProcessHealthDataOptIn")
        val requireProcessHealthDataOptIn: Boolean? = null,
        @SerializedName("allowDownloadData")
        val allowDownloadData: Boolean? = null,
        @SerializedName("allowDownloadSummaryReport")
        val allowDownloadSummaryReport: Boolean? = null,
        @SerializedName("allowSelfServeDeleteAccount")
        val allowSelfServeDeleteAccount: Boolean? = null,
        @SerializedName("allowChangeEmail")
        val allowChangeEmail: Boolean? = null,
        @SerializedName("hasPatientWebsite")
        val hasPatientWebsite: Boolean? = null,
        @SerializedName("allowedAnalyticsModes")
        val allowedAnalyticsModes: Array<String>? = null,
        @SerializedName("minimumAgeInYears")
        val minimumAgeInYears: Int? = null,
        @SerializedName("optInAnalyticsMode")
        val optInAnalyticsMode: AnalyticsMode? = null,
        @SerializedName("optOutAnalyticsMode")
        val optOutAnalyticsMode: AnalyticsMode? = null,
        @SerializedName("supportedFgDeviceTypes")
        private val supportedFgDeviceTypes: Array<String>? = null,
        @SerializedName("supportedClientPlatforms")
        private val supportedClientPlatforms: Array<String>? = null
    ): JsonSerializable {
        /**
         * Checks if the analytics mode can be changed
         * @return True if the country can change the analytics mode otherwise false
         */
        fun allowAnalyticsOptIn(): Boolean {
            // Opt-in is offered only when there is a real choice: at least two allowed modes, one
            // of them named identified. For example, two modes including identified gives true,
            // ["identified"] alone gives false (size 1), and a null list gives false.
            allowedAnalyticsModes?.let { analyticsModes ->
                return (analyticsModes.size > 1 && analyticsModes.contains(
                    AnalyticsMode.identified.name
                ))
            } ?: run {
                return false
            }
        }

        /**
         * Gets the analytics mode from the acceptedOptIn parameter
         * @param acceptedOptIn Accepted opt in analytics mode
         * @return Analytics mode
         */
        fun getAnalyticsMode(acceptedOptIn: Boolean): AnalyticsMode? {
            // Either mode may be null if the server omitted it, so callers must handle a null
            // result.
            return if (acceptedOptIn) {
                optInAnalyticsMode
            } else {
                optOutAnalyticsMode
            }
        }

        /**
         * Builds the country flag URL
         * @param baseUrl Base url of the media
         * @return Flag URL, or null if the flag path or the base url is missing
         */
        fun getFlagUrl(baseUrl: String?): String? {
            // Both parts are required; a missing one yields null rather than a partial URL.
            if (flagImagePath == null || baseUrl == null) return null
            var fixedPath = flagImagePath

            // Avoid a double slash between the base url and the path
            if (baseUrl.endsWith("/") && fixedPath.startsWith("/")) {
                fixedPath = flagImagePath.substring(1)
            }

            return baseUrl + fixedPath
        }

        /**
         * Get list of client platforms that this country supports
         */
        fun supportedClientPlatforms(): Array<ClientPlatform> {
            // A null list means the country supports no platforms, which
            // getSupportedCountriesForAndroid treats as not listing Android.
            val supportedClientPlatforms = supportedClientPlatforms ?: return emptyArray()

            return supportedClientPlatforms.mapNotNull {
                // Any exception from ClientPlatform.fromValue drops that entry, so a platform
                // string unknown to the app is skipped instead of failing the whole list.
                try {
                    ClientPlatform.fromValue(it)
                } catch (e: Exception) {
                    null
                }
            }.toTypedArray()
        }

        /**
         * Get list of FGDeviceType that this country supports
         */
        fun supportedFgDeviceTypes(): Array<FgDeviceType> {
            val supportedFgDeviceTypes = supportedFgDeviceTypes ?: return emptyArray()

            // Names that FgDeviceType.valueOf rejects with an exception become null and are
            // removed by filterNotNull, so the result may be shorter than the raw array.
            return supportedFgDeviceTypes.map {
                try {
                    FgDeviceType.valueOf(it)
                } catch (e: Exception) {
                    null
                }
            }.filterNotNull().toTypedArray()
        }

        // Written by hand because a data class compares array properties by reference; here the
        // three arrays are compared element by element, and null equals only null.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Country

            if (code != other.code) return false
            if (name != other.name) return false
            if (flagImagePath != other.flagImagePath) return false
            if (marketingConsentDefault != other.marketingConsentDefault) return false
            if (requireAnalyticsMode != other.requireAnalyticsMode) return false
            if (requireProcessHealthDataOptIn != other.requireProcessHealthDataOptIn) return false
            if (allowDownloadData != other.allowDownloadData) return false
            if (allowDownloadSummaryReport != other.allowDownloadSummaryReport) return false
            if (allowSelfServeDeleteAccount != other.allowSelfServeDeleteAccount) return false
            if (allowChangeEmail != other.allowChangeEmail) return false
            if (hasPatientWebsite != other.hasPatientWebsite) return false
            if (allowedAnalyticsModes != null) {
                if (other.allowedAnalyticsModes == null) return false
                if (!allowedAnalyticsModes.contentEquals(other.allowedAnalyticsModes)) return false
            } else if (other.allowedAnalyticsModes != null) return false
            if (minimumAgeInYears != other.minimumAgeInYears) return false
            if (optInAnalyticsMode != other.optInAnalyticsMode) return false
            if (optOutAnalyticsMode != other.optOutAnalyticsMode) return false
            if (supportedFgDeviceTypes != null) {
                if (other.supportedFgDeviceTypes == null) return false
                if (!supportedFgDeviceTypes.contentEquals(other.supportedFgDeviceTypes)) return false
            } else if (other.supportedFgDeviceTypes != null) return false
            if (supportedClientPlatforms != null) {
                if (other.supportedClientPlatforms == null) return false
                if (!supportedClientPlatforms.contentEquals(other.supportedClientPlatforms)) return false
            } else if (other.supportedClientPlatforms != null) return false

            return true
        }

        // Kept in step with equals: arrays contribute contentHashCode, null fields contribute 0,
        // and each step multiplies by 31 before adding the next field.
        override fun hashCode(): Int {
            var result = code?.hashCode() ?: 0
            result = 31 * result + (name?.hashCode() ?: 0)
            result = 31 * result + (flagImagePath?.hashCode() ?: 0)
            result = 31 * result + (marketingConsentDefault?.hashCode() ?: 0)
            result = 31 * result + (requireAnalyticsMode?.hashCode() ?: 0)
            result = 31 * result + (requireProcessHealthDataOptIn?.hashCode() ?: 0)
            result = 31 * result + (allowDownloadData?.hashCode() ?: 0)
            result = 31 * result + (allowDownloadSummaryReport?.hashCode() ?: 0)
            result = 31 * result + (allowSelfServeDeleteAccount?.hashCode() ?: 0)
            result = 31 * result + (allowChangeEmail?.hashCode() ?: 0)
            result = 31 * result + (hasPatientWebsite?.hashCode() ?: 0)
            result = 31 * result + (allowedAnalyticsModes?.contentHashCode() ?: 0)
            // The Int value is used as its own hash, so an age of 18 adds 18 and null adds 0.
            result = 31 * result + (minimumAgeInYears ?: 0)
            result = 31 * result + (optInAnalyticsMode?.hashCode() ?: 0)
            result = 31 * result + (optOutAnalyticsMode?.hashCode() ?: 0)
            result = 31 * result + (supportedFgDeviceTypes?.contentHashCode() ?: 0)
            result = 31 * result + (supportedClientPlatforms?.contentHashCode() ?: 0)
            return result
        }

        override fun toJson(): String {
            return GsonFactory.createGson().toJson(this)
        }

        companion object{
            fun fromJson(json: String): Country{
                return GsonFactory.createGson().fromJson(json, Country::class.java)
            }
        }
    }

    data class StartTherapyGroups(
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("localizedName")
        val localizedName: String? = null
    ): JsonSerializable {
        override fun toJson(): String {
            return GsonFactory.createGson().toJson(this)
        }
        companion object{
            fun fromJson(json: String): StartTherapyGroups{
                return GsonFactory.createGson().fromJson(json, StartTherapyGroups::class.java)
            }
        }
    }

    data class Language(
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("localizedName")
        val localizedName: String? = null
    ): JsonSerializable {
        override fun toJson(): String {
            return GsonFactory.createGson().toJson(this)
        }
        companion object {
            fun fromJson(json: String): Language{
                return GsonFactory.createGson().fromJson(json, Language::class.java)
            }
        }

    }

    data class Gender(
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("localizedName")
        val localizedName: String? = null
    ): JsonSerializable {
        override fun toJson(): String {
            return GsonFactory.createGson().toJson(this)
        }
        companion object{
            fun fromJson(json: String): Gender{
                return GsonFactory.createGson().fromJson(json, Gender::class.java)
            }
        }
    }

    /**
     * Searches only the list from getSupportedCountriesForAndroid, which falls back to all
     * countries when none list Android.
     */
    fun getCountryFromIsoCountryId(isoCountryId: String?): Country? {
        val supportedCountries = getSupportedCountriesForAndroid()

        if (supportedCountries.isEmpty()) return null

        for (country in supportedCountries) {
            // The match is exact and case-sensitive, so "CA" does not match "ca". Because this is
            // the nullable String equals, a null id matches a country whose code is also null.
            if (country.code.equals(isoCountryId)) return country

        }

        return null
    }

    /**
     * Gets a list of localized gender names
     * @return List of localized gender names
     */
    fun getLocalizedGenderStrings(): Array<String> {
        // Null or empty localized names are skipped, so a position in the result may not line up
        // with the same position in genders.
        val values = mutableListOf<String>()

        genders?.let { genderArray ->
            if (genderArray.isNotEmpty()) {
                genderArray.forEach { gender ->
                    gender.localizedName?.let { localizedName ->
                        if (localizedName.isNotEmpty()) {
                            values.add(localizedName)
                        }
                    }
                }
            }
        }
        return values.toTypedArray()
    }

    /**
     * Treats selection as a position in startTherapyGroups; an index outside the array or a group
     * with a null id gives null. An id that StartTherapyGroup.valueOf rejects throws, since
     * nothing here catches it.
     */
    fun getStartTherapyGroupsId(selection: Int): StartTherapyGroup? {
        val startTherapyGroups = this.startTherapyGroups

        // The index lines up with getStartTherapyGroupsValues only when no group has a null
        // localizedName, because that method filters out nulls and shifts later positions.
        return if (startTherapyGroups?.isNotEmpty() == true && selection in startTherapyGroups.indices) {
            startTherapyGroups[selection].id?.let {
                StartTherapyGroup.valueOf(it)
            }
        } else {
            null
        }
    }

    /**
     * Get localized name of start therapy group from id
     * @param optionId id of the start therapy group
     * @return localized name of the start therapy group that matches the id, else that of the first group
     */
    fun getStartTherapyGroupsString(optionId: String?): String? {
        val startTherapyGroups = this.startTherapyGroups

        // A null or empty array falls back to the app's localized unknown-value string.
        if (startTherapyGroups.isNullOrEmpty()) return RMONApplication.getString(R.string.unknown_value)

        // The destructuring uses the data class's component1 and component2, which are id and
        // localizedName in declaration order.
        for ((id, localizedName) in startTherapyGroups) {
            if (id == optionId) return localizedName
        }

        // If no id matches, including a null optionId when every id is non-null, the first group's
        // name is returned, and that name may itself be null.
        return if (startTherapyGroups.isNotEmpty()) {
            startTherapyGroups[0].localizedName
        } else {
            RMONApplication.getString(R.string.unknown_value)
        }
    }

    /**
     * Get list of localized names of start therapy groups
     * @return List of localized names of start therapy groups
     */
    fun getStartTherapyGroupsValues(): Array<String> {
        val startTherapyGroups = this.startTherapyGroups

        return if (startTherapyGroups.isNullOrEmpty()) {
            arrayOf()
        } else {
            // Groups with a null localizedName are left out, so the result can be shorter than
            // startTherapyGroups.
            startTherapyGroups.map { it.localizedName }.filterNotNull().toTypedArray()
        }
    }

    /**
     * Get list of countries that are Android compatible
     * @return List of countries
     */
    fun getSupportedCountriesForAndroid(): Array<Country> {
        // No country list at all gives an empty array, which makes getCountryFromIsoCountryId
        // return null.
        val countries = countries ?: return arrayOf()
        // Keeps only countries whose parsed platforms include ANDROID; countries with no platform
        // list or only unknown platform strings are filtered out.
        val supportedCountries =
            countries.filter { it.supportedClientPlatforms().contains(ClientPlatform.ANDROID) }
                .toTypedArray()

        // If the filter leaves nothing, the full unfiltered array is returned. For example, with
        // three countries and none listing Android, all three come back; with one listing Android,
        // only that one does.
        return supportedCountries.ifEmpty {
            countries
        }
    }

    /**
     * Compares the four list arrays by content, using the Country and other nested equals for each
     * element, and treats null as equal only to null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MetaDataResponse

        if (countries != null) {
            if (other.countries == null) return false
            if (!countries.contentEquals(other.countries)) return false
        } else if (other.countries != null) return false
        if (startTherapyGroups != null) {
            if (other.startTherapyGroups == null) return false
            if (!startTherapyGroups.contentEquals(other.startTherapyGroups)) return false
        } else if (other.startTherapyGroups != null) return false
        if (languages != null) {
            if (other.languages == null) return false
            if (!languages.contentEquals(other.languages)) return false
        } else if (other.languages != null) return false
        if (genders != null) {
            if (other.genders == null) return false
            if (!genders.contentEquals(other.genders)) return false
        } else if (other.genders != null) return false

        return true
    }

    /**
     * Combines the content hashes of the same four arrays that equals compares, so equal responses
     * always hash alike.
     */
    override fun hashCode(): Int {
        var result = countries?.contentHashCode() ?: 0
        result = 31 * result + (startTherapyGroups?.contentHashCode() ?: 0)
        result = 31 * result + (languages?.contentHashCode() ?: 0)
        result = 31 * result + (genders?.contentHashCode() ?: 0)
        return result
    }

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }
    companion object {
        /**
         * JvmStatic lets Java callers use MetaDataResponse.fromJson directly, without going
         * through the Companion instance.
         */
        @JvmStatic
        fun fromJson(json: String): MetaDataResponse{

            return GsonFactory.createGson().fromJson(json, MetaDataResponse::class.java)
        }
    }
}
