/*
 * Lists the error kinds the network layer reports, each pairing a camel-case name with a numeric
 * code. The codes are HTTP statuses for server errors and app-specific numbers from 590 upward for
 * network, SSL, cache and Okta failures. Lookups go either by code or by name.
 */
package com.dorvedor.mon.data.net.appsync.api

import java.net.HttpURLConnection

enum class ErrorType(val typeName: String, val httpCode: Int) {
    // HTTP 2xx-5xx error codes
    NO_ERROR("", HttpURLConnection.HTTP_OK),
    BAD_REQUEST("badRequest", HttpURLConnection.HTTP_BAD_REQUEST),
    INTERNAL_SERVER_ERROR("internalServerError", HttpURLConnection.HTTP_INTERNAL_ERROR),
    SERVICE_UNAVAILABLE("serviceUnavailable", HttpURLConnection.HTTP_UNAVAILABLE),
    UNAUTHORIZED("unauthorized", HttpURLConnection.HTTP_UNAUTHORIZED),
    FORBIDDEN("forbidden", HttpURLConnection.HTTP_FORBIDDEN),
    /**
     * 308 and 424 are written as literals because HttpURLConnection has no constants for them.
     */
    PERMANENT_REDIRECT("permanentRedirect", 308),
    NOT_FOUND("notFound", HttpURLConnection.HTTP_NOT_FOUND),
    PRECONDITION_REQUIRED("preconditionRequired", 424),

    // Network error codes & SSL pinning errors
    NO_INTERNET("noInternet", 590),
    TIMEOUT("timeout", 591),
    SSL_PIN_VALIDATION("sslPinValidation", 1100),
    INVALID_DATA("invalidData", 1101),
    SSL_HANDSHAKE_ERROR("sslHandshakeError", 1102),
    ERROR_GENERAL("errorGeneral", 1103),
    LOCKED_OUT("lockedOut", 1104),

    CACHE_MISS("cacheMiss", 900),
    OKTA_NOT_AVAILABLE("oktaNotAvailable", 901),

    OKTA_TOO_MANY_ATTEMPTS_ERROR_CODE("oktaTooManyAttempts", 429),
    OKTA_WRONG_PASS_CODE("oktaWrongPassCode", 430);

    companion object {
        /**
         * The map is rebuilt on each call. Every code is unique, so at most one constant matches;
         * for example, 424 gives PRECONDITION_REQUIRED and an unlisted code gives null.
         */
        fun fromHttpCode(httpCode: Int): ErrorType? {
            return values().associateBy(ErrorType::httpCode)[httpCode]
        }

        fun fromTypeName(typeName: String): ErrorType? {
            return values().associateBy(ErrorType::typeName)[typeName]
        }
    }
}
