/*
 * Pairs an account identifier with an enabled flag and converts the pair to and from JSON with the
 * shared Gson instance.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil

data class UpdateEmailNotificationPreferenceRequest(
		@SerializedName("AccountIdentifier")
		val accountIdentifier: String? = null,
		@SerializedName("Enabled")
		val isEnabled: Boolean = false
) : JsonSerializable {

	override fun toJson(): String {
		return GsonUtil.getGson().toJson(this)
	}

	companion object {

		@JvmStatic
		fun fromJson(json: String): UpdateEmailNotificationPreferenceRequest {
			return GsonUtil.getGson().fromJson(json, UpdateEmailNotificationPreferenceRequest::class.java)
		}

	}

}
