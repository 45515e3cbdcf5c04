/*
 * Decodes the payload part of a JWT into a JwtPayload on construction and exposes four of its
 * claims through getters.
 */
package com.dorvedor.mon.common.security.jwt

import android.util.Base64
import com.google.gson.GsonBuilder

/**
 * Reads the claims of a JWT (e.g. an Okta id_token). The signature is not checked: the token comes
 * straight from the token endpoint over the app's own connection.
 */
class JwtParser(token: String) {

    private val payload: JwtPayload

    init {
        val parts = token.split(".")
        // Requires exactly three dot-separated parts; a token ending in "." still counts as three,
        // the last one being empty.
        if (parts.size != 3) {
            throw IllegalArgumentException("The token was expected to have 3 parts, but got ${parts.size}.")
        }
        // The middle part is base64url without padding; malformed input makes Base64.decode throw
        // IllegalArgumentException.
        val json = String(Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP), Charsets.UTF_8)
        payload = GsonBuilder()
            .registerTypeAdapter(JwtPayload::class.java, JwtDeserializer())
            .create()
            .fromJson(json, JwtPayload::class.java)
    }

    fun getSub(): String? = payload.sub

    fun getMyAirCountryId(): String? = payload.myAirCountryId

    fun getMyAirAnalyticsId(): String? = payload.myAirAnalyticsId

    fun getMyAirAnalyticsMode(): String? = payload.myAirAnalyticsMode
}
