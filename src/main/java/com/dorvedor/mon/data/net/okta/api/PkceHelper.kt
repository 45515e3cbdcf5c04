/*
 * Produces the PKCE pieces from one shared SecureRandom: random strings for the nonce and the
 * state, a code verifier, and that verifier's challenge, all with the same encoding. Per the
 * standard, the verifier is kept for the token exchange, and computeChallenge's result goes with
 * challengeMethod on the authorize call.
 */
package com.dorvedor.mon.data.net.okta.api

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom

/**
 * PKCE (RFC 7636) values for the Okta authorize call: a random code verifier and its S256
 * challenge, base64url without padding.
 */
class PkceHelper {
    companion object {
        /**
         * Uses the URL-safe alphabet with - and _, and adds no = padding and no line breaks, so
         * the strings fit into query parameters as they are.
         */
        private const val ENCODING = Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
        private val random = SecureRandom()

        /**
         * The verifier of the authorization request in progress.
         */
        private var savedVerifier: String? = null

        private fun randomBytes(size: Int): String {
            val bytes = ByteArray(size)
            random.nextBytes(bytes)
            return Base64.encodeToString(bytes, ENCODING)
        }

        /**
         * 16 random bytes, used for the nonce and the state.
         */
        fun generateRandomString(): String = randomBytes(16)

        /**
         * 32 random bytes give a 43-character verifier, the shortest RFC 7636 allows.
         */
        fun generateCodeVerifier(): String = randomBytes(32)

        fun saveVerifier(verifier: String) {
            savedVerifier = verifier
        }

        fun computeChallenge(verifier: String): String {
            // SHA-256 always yields 32 bytes, so every challenge is 43 characters long, whatever
            // the verifier's length.
            val digest = MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray(Charsets.US_ASCII))
            return Base64.encodeToString(digest, ENCODING)
        }

        fun challengeMethod(): String = "S256"
    }
}
