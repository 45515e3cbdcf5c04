/*
 * Lists the outcomes a password check can report, VALID meaning success.
 */
package com.dorvedor.mon.data.objects

enum class PasswordValidationResult {
    VALID,
    TOO_SHORT,
    TOO_LONG,
    INVALID_CHARACTER,
    MATCHES_EMAIL
}
