/*
 * Models a login reply as an optional account Entity plus a Result, with JSON keys mapped through
 * Gson SerializedName annotations. LoginResponse and its nested Entity are both written to and
 * read from JSON with the shared Gson from GsonUtil. After parsing, callers use derived checks on
 * the entity: whether a user name is present, whether policies still need action, and whether the
 * status code means pending activation.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil
import com.dorvedor.mon.common.interfaces.JsonSerializable

data class LoginResponse(
    @SerializedName("Entity") val entity: Entity? = null,
    @SerializedName("Result") val result: GenericHTTPResponse.Result? = null
) : JsonSerializable {

    override fun toJson(): String = GsonUtil.getGson().toJson(this)

    /**
     * Every field is nullable except isHasDevice, which defaults to false, so a missing key leaves
     * that field null.
     */
    data class Entity(
        @SerializedName("PolicyAcceptance") val policyAcceptance: PolicyAcceptance? = null,
        @SerializedName("AccountIdentifier") val accountIdentifier: String? = null,
        @SerializedName("UserName") val userName: String? = null,
        @SerializedName("FirstName") val firstName: String? = null,
        @SerializedName("LastName") val lastName: String? = null,
        @SerializedName("CountryCode") val countryCode: Int? = null,
        @SerializedName("TimeZoneId") val timezoneId: String? = null,
        @SerializedName("Locale") val locale: String? = null,
        @SerializedName("IsoCountryCode") val isoCountryCode: String? = null,
        @SerializedName("ActivationKeyExpiry") val activationKeyExpiry: String? = null,
        @SerializedName("Flags") val flags: Int? = null,
        @SerializedName("Status") val status: Int? = null,
        @SerializedName("PreferredMediaAssetLanguage") val preferredMediaAssetLanguage: Int? = null,
        @SerializedName("HasDevice") val isHasDevice: Boolean = false,
        @SerializedName("ResultReason") val resultReason: Int? = null,
        @SerializedName("Token") val token: String? = null,
        @SerializedName("LocationId") val locationId: Int? = null,
        @SerializedName("LocationIdentifier") val locationIdentifier: String? = null,
        @SerializedName("AccountId") val accountId: Int? = null,
        @SerializedName("CurrentIP") val currentIP: String? = null,
        @SerializedName("PoliciesAccepted") val policiesAccepted: Boolean? = null,
        @SerializedName("AllowEnhancedAnalytics") val allowIdentifiedAnalytics: Boolean? = null
    ) : JsonSerializable {
        override fun toJson(): String = GsonUtil.getGson().toJson(this)

        companion object {
            // Parses a bare entity object, not a whole login reply wrapped under the Entity key.
            fun fromJson(json: String): Entity = GsonUtil.getGson().fromJson(json, Entity::class.java)
        }
    }

    /**
     * Each value equals its ordinal, from 0 through 4.
     */
    enum class AccountStatus(val value: Int) {
        NONE(0),
        ACTIVE(1),
        PENDING_ACTIVATION(2),
        DEACTIVATED(3),
        DELETED(4);
    }

    /**
     * Returns true when there is no entity or no policyAcceptance, so a reply without policy data
     * counts as accepted; otherwise it needs the required action to be NONE.
     */
    fun isPoliciesAccepted(): Boolean {
        return entity?.policyAcceptance == null ||
            entity.policyAcceptance.getPolicyRequiringAction() === PolicyAcceptance.PoliciesRequiringAction.NONE
    }

    /**
     * A blank but non-empty user name such as " " still counts as valid.
     */
    val isValid: Boolean
        get() = !entity?.userName.isNullOrEmpty()

    // The status is compared against the enum's ordinal position
    fun requiresActivation(): Boolean = entity?.status == AccountStatus.PENDING_ACTIVATION.ordinal

    companion object {
        /**
         * JvmStatic lets Java callers write LoginResponse.fromJson without going through
         * Companion.
         */
        @JvmStatic
        fun fromJson(json: String): LoginResponse = GsonUtil.getGson().fromJson(json, LoginResponse::class.java)
    }
}
