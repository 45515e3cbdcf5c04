/*
 * Holds the token set returned by authentication, with SerializedName mapping the JSON keys to
 * properties, and converts to and from JSON through GsonFactory. Four computed properties parse
 * idToken with JwtParser on every read to pull out a claim. A missing idToken or any exception
 * gives null, and the exception is passed to RMONApplication.reportError. expiresAt is the only
 * mutable property.
 */
package com.dorvedor.mon.data.net.authentication

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.security.jwt.JwtParser
import com.dorvedor.mon.common.tools.GsonFactory
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import java.util.Date
import type.AnalyticsMode

/**
 * Data object containing the authentication credentials and tokens
 */
data class CredentialsData(@SerializedName("id_token") val idToken: String?,
                           @SerializedName("access_token") val accessToken: String?,
                           @SerializedName("refresh_token") val refreshToken: String?,
                           @SerializedName("token_type") val tokenType: String?,
                           @SerializedName("expires_in") val expiresIn: Int?,
                           // The expiration time of the token
                           @SerializedName("expiresAt") var expiresAt: Date?,
                           @SerializedName("scope") val scope: String?,
                           @SerializedName("sessionToken") val sessionToken: String?,
                           @SerializedName("status") val status: String?) : JsonSerializable {

    /**
     * Extract the analytics id field from a JWT
     */
    val myAirAnalyticsId: String?
        get() = idToken?.let {
            // The return inside let leaves the getter at once with the parsed value, even when
            // that value is null. The null after the catch is reached only after an exception.
            try {
                return JwtParser(it).getMyAirAnalyticsId()
            } catch (e: Exception) {
                RMONApplication.reportError(e)
            }
            null
        }

    /**
     * Extract the analytics mode field from a JWT
     */
    val myAirAnalyticsMode: AnalyticsMode?
        get() = idToken?.let {
            try {
                val field = JwtParser(it).getMyAirAnalyticsMode()
                // valueOf throws IllegalArgumentException when the claim text matches no
                // AnalyticsMode constant; that exception is caught, reported and turned into null.
                // A missing claim gives null without any error.
                return if (field != null) AnalyticsMode.valueOf(field) else null
            } catch (e: Exception) {
                RMONApplication.reportError(e)
            }
            null
        }

    /**
     * Extract the country id field from a JWT
     */
    val myAirCountryId: String?
        get() = idToken?.let {
            try {
                return JwtParser(it).getMyAirCountryId()
            } catch (e: Exception) {
                RMONApplication.reportError(e)
            }
            null
        }

    /**
     * Uses the same pattern as the claims above, so the token is parsed again on every access.
     */
    val sub: String?
        get() = idToken?.let {
            try {
                return JwtParser(it).getSub()
            } catch (e: Exception) {
                RMONApplication.reportError(e)
            }
            null
        }

    /**
     * Gson writes backing fields only, so the computed claim properties are left out. The JSON
     * keys are the SerializedName values.
     */
    override fun toJson(): String = GsonFactory.createGson().toJson(this)

    companion object {
        /**
         * Convert a JSON string to a [CredentialsData]
         */
        @JvmStatic
        fun fromJson(json: String): CredentialsData = GsonFactory.createGson().fromJson(json, CredentialsData::class.java)
    }
}
