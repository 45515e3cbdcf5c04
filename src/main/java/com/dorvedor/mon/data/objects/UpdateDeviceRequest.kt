/*
 * Carries a device number and a serial number, both nullable strings, and converts them to and
 * from JSON with the shared Gson instance.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil

data class UpdateDeviceRequest(
		@SerializedName("DeviceNumber")
		val deviceNumber: String? = null,
		@SerializedName("DeviceSerialNumber")
		val deviceSerialNumber: String? = null
) : JsonSerializable {

	override fun toJson(): String {
		return GsonUtil.getGson().toJson(this)
	}

	companion object {

		@JvmStatic
		fun fromJson(json: String): UpdateDeviceRequest {
			return GsonUtil.getGson().fromJson(json, UpdateDeviceRequest::class.java)
		}

	}

}
