/*
 * Holds the code, state, verifier or error fields of an Okta authorization result and converts it
 * to and from JSON with Gson.
 */
package com.dorvedor.mon.data.net.okta.response

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory

/**
 * Response definition for Okta Authentication Response.
 */
data class AuthCodeResponse(
        @SerializedName("code") val code: String?,
        @SerializedName("state") val state: String?,
        @SerializedName("verifier") val verifier: String?,
        @SerializedName("error") val error: String?,
        @SerializedName("error_description") val error_description: String?): JsonSerializable {

    /**
     * Serializes under the same snake_case names as the annotations, so fromJson can read the
     * output back.
     */
    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }

    companion object {
        @JvmStatic
        fun fromJson(json: String): AuthCodeResponse {
            return GsonFactory.createGson().fromJson(json, AuthCodeResponse::class.java)
        }
    }
}
