/*
 * Request body for device validation whose properties map to camelCase JSON keys, some of them
 * renamed, such as isBluetoothConnected to "isBtConnected".
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory

class ValidateDeviceRequest(
    @SerializedName("serialNumber") val serial: String,
    @SerializedName("deviceNumber") val deviceNumber: String?, 
    @SerializedName("deviceType") val deviceType: String, 
    @SerializedName("isBtConnected") val isBluetoothConnected: Boolean
) : JsonSerializable
{
    companion object
    {
        // This method has no @JvmStatic, so Java callers reach it through the Companion object,
        // unlike the other request classes here.
        fun fromJson(json: String): ValidateDeviceRequest
        {
            return GsonFactory.createGson().fromJson<ValidateDeviceRequest>(json, ValidateDeviceRequest::class.java)
        }
    }

    override fun toJson(): String
    {
        return GsonFactory.createGson().toJson(this)
    }
}
