/*
 * Holds the decoded token claims as typed fields, while tree keeps every top-level claim in its
 * raw form.
 */
package com.dorvedor.mon.common.security.jwt

import java.util.Date

data class JwtPayload(
    val iss: String,
    val sub: String,
    val exp: Date,
    val nbf: Date,
    val iat: Date,
    val jti: String,
    val myAirCountryId: String?,
    val myAirAnalyticsId: String?,
    val myAirAnalyticsMode: String?,
    val aud: List<String>,
    val tree: Map<String, Any?>,
)
