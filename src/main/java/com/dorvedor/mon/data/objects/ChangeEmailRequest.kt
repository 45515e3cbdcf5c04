/*
 * Request body that sends a new email address under the JSON key "newEmail" and is converted to
 * and from JSON with the shared Gson factory.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory

data class ChangeEmailRequest (
        @SerializedName(value = "newEmail") val newEmail: String
): JsonSerializable {
    companion object {
        fun fromJson(json: String): ChangeEmailRequest {
            return GsonFactory.createGson().fromJson(json, ChangeEmailRequest::class.java)
        }
    }

    override fun toJson(): String{
        return GsonFactory.createGson().toJson(this)
    }
}
