/*
 * Checks the pair PkceHelper produces: the verifier's length and alphabet, and a challenge equal
 * to the unpadded base64url SHA-256 of the verifier's ASCII bytes, declared as S256.
 */
package com.dorvedor.mon.data.net.okta.api

import java.security.MessageDigest
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PkceHelperTest {

    @Test
    fun challengeIsTheS256OfTheVerifierSentWithIt() {
        val verifier = PkceHelper.generateCodeVerifier()
        // RFC 7636 4.1: 43 to 128 characters from the unreserved set.
        assertTrue(verifier, verifier.matches(Regex("[A-Za-z0-9._~-]{43,128}")))

        // The expected challenge is computed with the JDK's own digest and encoder, so the test
        // does not reuse PkceHelper's encoding.
        val expected = Base64.getUrlEncoder().withoutPadding()
            .encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray(Charsets.US_ASCII)))
        assertEquals(expected, PkceHelper.computeChallenge(verifier))
        assertEquals("S256", PkceHelper.challengeMethod())
    }
}
