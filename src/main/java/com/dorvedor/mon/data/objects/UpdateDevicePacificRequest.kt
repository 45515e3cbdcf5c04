/*
 * Request body for a device update that maps four nullable properties to PascalCase JSON keys and
 * converts to and from JSON with a Gson instance from GsonFactory.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory

data class UpdateDevicePacificRequest(
    @SerializedName(value = "AccountIdentifier") val accountIdentifier: String? = null,
    @SerializedName(value = "DeviceNumber") val deviceNumber: String? = null,
    @SerializedName(value = "DeviceSerialNumber") val deviceSerialNumber: String? = null,
    @SerializedName(value = "AirsenseVersion") val airsenseVersion: Int? = null
) : JsonSerializable
{
    companion object
    {
        @JvmStatic
        fun fromJson(json: String): UpdateDevicePacificRequest
        {
            // Keys absent from the JSON leave the matching properties null, and a fresh Gson is
            // built on each call.
            return GsonFactory.createGson().fromJson<UpdateDevicePacificRequest>(json, UpdateDevicePacificRequest::class.java)
        }
    }

    override fun toJson(): String
    {
        return GsonFactory.createGson().toJson(this)
    }
}
