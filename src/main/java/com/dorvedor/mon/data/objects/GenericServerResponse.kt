/*
 * Models a server reply whose single field is a nested result, converted to and from JSON through
 * GsonFactory.createGson(). The result carries a nullable success flag, optional error details, a
 * state token and a factor id. It has its own fromJson and toJson, so it can also be parsed or
 * written without the outer wrapper.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory

data class GenericServerResponse(@SerializedName("result") override val result: Result) : ServerResponse {
    companion object {
        fun fromJson(json: String): GenericServerResponse {
            return GsonFactory.createGson().fromJson(json, GenericServerResponse::class.java)
        }
    }

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }

    /**
     * Success is a nullable Boolean, so code reading it must handle null as well as true and
     * false.
     */
    data class Result(@SerializedName("success") val success: Boolean?,
                      @SerializedName("errorType") val errorType: String? = null,
                      @SerializedName("errorCode") val errorCode: String? = null,
                      @SerializedName("localizedError") val localizedError: String? = null,
                      @SerializedName("additionalInfo") val additionalInfo: AdditionalInfo? = null,
                      @SerializedName("stateToken") val stateToken: String? = null,
                      @SerializedName("factorId") val factorId: String? = null): JsonSerializable {
        companion object {
            fun fromJson(json: String): Result {
                return GsonFactory.createGson().fromJson(json, Result::class.java)
            }
        }

        override fun toJson(): String {
            return GsonFactory.createGson().toJson(this)
        }

        // Prefers the message from the additional info, falling back to the localized error
        fun getLocalizedErrorMessage(): String? {
            // The elvis operator falls back only on null, so an empty message from additional info
            // is still returned ahead of localizedError.
            return additionalInfo?.getErrorMessage() ?: localizedError
        }
    }
}
