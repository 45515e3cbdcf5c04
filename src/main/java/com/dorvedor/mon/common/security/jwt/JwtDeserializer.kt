/*
 * Turns a token payload JSON object into a JwtPayload through Gson's custom deserializer hook.
 * Standard and app-specific claims are read one at a time by the three getter helpers. Each helper
 * returns null or an empty list when its claim is absent, so deserialize can fill in defaults.
 * Every top-level member, including those already extracted, is also copied raw into the claims
 * map. Input that is not a JSON object ends in a DecodeException.
 */
package com.dorvedor.mon.common.security.jwt

import com.dorvedor.mon.common.tools.ByteDecoderInputStream.DecodeException
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import java.lang.reflect.Type
import java.util.Date
import java.util.HashMap

class JwtDeserializer : JsonDeserializer<JwtPayload> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): JwtPayload {
        // JsonNull, arrays and primitives all fall through to the exception below.
        if (!json.isJsonNull && json.isJsonObject) {
            val jsonObject = json.asJsonObject
            val issuer = getStringClaim(jsonObject, "iss") ?: ""
            val subject = getStringClaim(jsonObject, "sub") ?: ""
            // A missing time claim becomes the moment of deserialization, not an empty or zero
            // date.
            val expiration = getDateClaim(jsonObject, "exp") ?: Date()
            val notBefore = getDateClaim(jsonObject, "nbf") ?: Date()
            val issuedAt = getDateClaim(jsonObject, "iat") ?: Date()
            val tokenId = getStringClaim(jsonObject, "jti") ?: ""
            val countryId = getStringClaim(jsonObject, "myAirCountryId") ?: ""
            val analyticsId = getStringClaim(jsonObject, "myAirAnalyticsId") ?: ""
            val analyticsMode = getStringClaim(jsonObject, "myAirAnalyticsMode") ?: ""
            val audience = getStringListClaim(jsonObject, "aud")
            // Each member goes in unconverted, wrapped in a ClaimValue, so claims not extracted
            // above stay readable through the payload's tree.
            val claimsMap: HashMap<String, Any?> = HashMap()

            for (entry in jsonObject.entrySet()) {
                val key = entry.key
                val value = entry.value
                claimsMap[key] = ClaimValue(value)
            }

            return JwtPayload(
                issuer, subject, expiration, notBefore, issuedAt, tokenId,
                countryId, analyticsId, analyticsMode, audience, claimsMap
            )
        }
        throw DecodeException("The token's payload had an invalid JSON format.")
    }

    fun getDateClaim(jsonObject: JsonObject, claimName: String?): Date? {
        // Time claims hold seconds since the epoch, so 1700000000 becomes 1700000000000 ms.
        return if (jsonObject.has(claimName)) Date(jsonObject.get(claimName).asLong * 1000) else null
    }

    fun getStringClaim(jsonObject: JsonObject, claimName: String?): String? {
        return if (jsonObject.has(claimName)) jsonObject.get(claimName).asString else null
    }

    // The claim may hold either a single string or an array of strings.
    fun getStringListClaim(jsonObject: JsonObject, claimName: String?): List<String> {
        val result: List<String> = emptyList()
        if (jsonObject.has(claimName)) {
            // An array such as ["a","b"] gives [a, b], a plain "a" gives a one-element list, and a
            // missing claim gives the empty list.
            return if (jsonObject.get(claimName).isJsonArray) {
                val jsonArr = jsonObject.get(claimName).asJsonArray
                val result = ArrayList<String>(jsonArr.size())

                for (i in 0 until jsonArr.size()) {
                    result.add(jsonArr.get(i).asString)
                }
                result
            } else {
                listOf(jsonObject.get(claimName).asString)
            }
        }
        return result
    }
}
