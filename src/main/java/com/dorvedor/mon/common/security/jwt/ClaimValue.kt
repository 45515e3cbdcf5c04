/*
 * Wraps one raw Gson element taken from a token payload claim.
 */
package com.dorvedor.mon.common.security.jwt

import com.google.gson.JsonElement

class ClaimValue(val value: JsonElement) {
}
