/*
 * Describes a patient's profile, nesting NameDetails and an AnalyticsMode. It converts to and from
 * JSON through the shared Gson setup, which maps each property to the key in its SerializedName
 * annotation, for example emailAddress to "email".
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory
import type.AnalyticsMode

/**
 * The marketing, provider-sharing and health-data opt-in flags are nullable, so null can mark a
 * choice not yet made, distinct from false. Only the terms flag is a plain Boolean.
 */
data class PatientInfo(
    @SerializedName(value = "nameDetails")
    val nameDetails: NameDetails,
    @SerializedName(value = "email")
    val emailAddress: String,
    @SerializedName(value = "dateOfBirth")
    val dateOfBirth: String,
    @SerializedName(value = "isoCountryCode")
    val countryCode: String,
    @SerializedName(value = "locale")
    val locale: String,
    @SerializedName(value = "timeZoneId")
    val timezoneId: String,
    @SerializedName(value = "personGender")
    val personGender: String,
    @SerializedName(value = "marketingOptIn")
    val isMarketingOptIn: Boolean? = false,
    @SerializedName(value = "acceptTerms")
    val isTermsAccepted: Boolean = false,
    @SerializedName(value = "shareDetailsWithProviderOptIn")
    val isShareDetailsWithProviderOptIn: Boolean? = null,
    @SerializedName(value = "processHealthDataOptIn")
    val isProcessHealthDataOptIn: Boolean? = null,
    @SerializedName(value = "analyticsMode")
    val analyticsMode: AnalyticsMode?
) : JsonSerializable {

    override fun toJson(): String = GsonFactory.createGson().toJson(this)

    companion object {
        @JvmStatic
        fun fromJson(json: String): PatientInfo = GsonFactory.createGson().fromJson(json, PatientInfo::class.java)
    }
}
