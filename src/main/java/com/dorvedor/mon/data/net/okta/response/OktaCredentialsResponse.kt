/*
 * Maps a token-endpoint JSON reply in which every field may be absent, so one shape can carry
 * success tokens, session state or error details, plus embedded user and factor data. The
 * top-level class parses and serializes with GsonFactory's Gson, while the nested types parse with
 * a default Gson(). getCredentials copies the token fields into CredentialsData. The claim getters
 * decode idToken with JwtParser, report any exception through RMONApplication.reportError, and
 * return null.
 */
package com.dorvedor.mon.data.net.okta.response

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.security.jwt.JwtParser
import com.dorvedor.mon.common.tools.GsonFactory
import com.dorvedor.mon.data.net.authentication.CredentialsData
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import java.util.Date
import type.AnalyticsMode

/**
 * Only expiresAt is a var, so callers may assign it after parsing; every other field stays as Gson
 * filled it.
 */
data class OktaCredentialsResponse(
        @SerializedName("id_token") val idToken: String?,
        @SerializedName("stateToken") val stateToken: String?,
        @SerializedName("access_token") val accessToken: String?,
        @SerializedName("refresh_token") val refreshToken: String?,
        @SerializedName("token_type") val tokenType: String?,
        @SerializedName("expires_in") val expiresIn: Int?,
        @SerializedName("expiresAt") var expiresAt: Date?,
        @SerializedName("scope") val scope: String?,
        @SerializedName("sessionToken") val sessionToken: String?,
        @SerializedName("status") val status: String?,
        // error
        @SerializedName("errorCode") val errorCode: String?,
        @SerializedName("errorSummary") val errorSummary: String?,
        @SerializedName("errorLink") val errorLink: String?,
        @SerializedName("errorId") val errorId: String?,
        @SerializedName("errorCauses") val errorCauses: Array<String>?,
        @SerializedName("_embedded") val embedded: EmbeddedData?) : JsonSerializable {

    companion object {

        @JvmStatic
        fun fromJson(json: String) = GsonFactory.createGson().fromJson(json, OktaCredentialsResponse::class.java) as OktaCredentialsResponse
    }

    data class EmbeddedData(
            @SerializedName("user") val user: User?,
            @SerializedName("factor") val factor: Factor?,
            @SerializedName("factors") val factors: Array<Factor>?) {

        companion object {

            /**
             * A plain Gson() is used here, so any settings applied by GsonFactory do not apply
             * when these nested types are parsed on their own.
             */
            fun fromJson(json: String) = Gson().fromJson(json, EmbeddedData::class.java) as EmbeddedData
        }

        data class User(
                @SerializedName("id") val id: String,
                @SerializedName("profile") val profile: Profile?) {

            companion object {

                fun fromJson(json: String) = Gson().fromJson(json, User::class.java) as User
            }

            data class Profile(
                    @SerializedName("firstName") val firstName: String,
                    @SerializedName("lastName") val lastName: String) {

                companion object {

                    fun fromJson(json: String) = Gson().fromJson(json, Profile::class.java) as Profile
                }
            }
        }
    }

    /**
     * Arguments follow the CredentialsData constructor order; the error fields and embedded data
     * are not carried over.
     */
    fun getCredentials() = CredentialsData(idToken, accessToken, refreshToken, tokenType, expiresIn, expiresAt, scope, sessionToken, status)

    /**
     * Returns null both when idToken is missing and when parsing fails. The failure is reported
     * first, but callers cannot tell the two cases apart.
     */
    fun getSub(): String? {
        if (idToken == null) {
            return null
        } else {
            return try {
                JwtParser(idToken).getSub()
            } catch (e: Exception) {
                RMONApplication.reportError(e)
                null
            }
        }
    }

    /**
     * Follows the same null-or-report pattern as getSub, building a new JwtParser on each call.
     */
    fun getMyAirCountryId(): String? {
        if (idToken == null) {
            return null
        } else {
            return try {
                JwtParser(idToken).getMyAirCountryId()
            } catch (e: Exception) {
                RMONApplication.reportError(e)
                null
            }
        }
    }

    /**
     * Follows the same null-or-report pattern as getSub.
     */
    fun getMyAirAnalyticsId(): String? {
        if (idToken == null) {
            return null
        } else {
            return try {
                JwtParser(idToken).getMyAirAnalyticsId()
            } catch (e: Exception) {
                RMONApplication.reportError(e)
                null
            }
        }
    }

    /**
     * The claim must match an AnalyticsMode constant name exactly, case included, or valueOf
     * throws. The catch turns that into a reported error and a null result.
     */
    fun getMyAirAnalyticsMode(): AnalyticsMode? {
        if (idToken == null) {
            return null
        } else {
            return try {
                val analyticsModeString = JwtParser(idToken).getMyAirAnalyticsMode()
                if (analyticsModeString == null) {
                    null
                } else {
                    AnalyticsMode.valueOf(analyticsModeString)
                }
            } catch (e: Exception) {
                RMONApplication.reportError(e)
                null
            }
        }
    }

    /**
     * Serializes all fields, error fields and embedded data included, not only those copied by
     * getCredentials.
     */
    override fun toJson() = GsonFactory.createGson().toJson(this)
}
