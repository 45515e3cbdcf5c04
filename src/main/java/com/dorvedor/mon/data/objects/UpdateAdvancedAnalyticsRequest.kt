/*
 * Carries a single nullable opt-in flag and converts it to and from JSON with the shared Gson
 * instance from GsonUtil.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil

data class UpdateAdvancedAnalyticsRequest(
		@SerializedName("AllowIdentifiedAnalytics")
		val advancedAnalyticsOptIn: Boolean? = null
) : JsonSerializable {

	override fun toJson(): String {
		return GsonUtil.getGson().toJson(this)
	}

	companion object {

		@JvmStatic
		fun fromJson(json: String): UpdateAdvancedAnalyticsRequest {
			return GsonUtil.getGson().fromJson(json, UpdateAdvancedAnalyticsRequest::class.java)
		}

	}

}
