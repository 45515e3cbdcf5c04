/*
 * Holds a nullable password and feedback string, and converts them to and from JSON with a Gson
 * instance from GsonFactory; SerializedName pins the JSON keys.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory

const val PASSWORD_INVALID_ERROR_CODE = 9

data class DeleteAccountRequest(
    @SerializedName("password")
    val password: String?,

    @SerializedName("feedback")
    val feedback: String?
) : JsonSerializable {

    companion object {
        /**
         * JvmStatic lets Java callers write DeleteAccountRequest.fromJson without going through
         * Companion.
         */
        @JvmStatic
        fun fromJson(json: String): DeleteAccountRequest {
            return GsonFactory.createGson().fromJson(json, DeleteAccountRequest::class.java)
        }
    }

    override fun toJson(): String {
        return GsonFactory.createGson().toJson(this)
    }
}
