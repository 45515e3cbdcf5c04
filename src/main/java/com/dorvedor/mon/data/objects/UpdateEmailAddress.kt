/*
 * Wraps one nullable email address string and converts it to and from JSON under the key
 * EmailAddress with the shared Gson instance.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil

data class UpdateEmailAddress(
		@SerializedName("EmailAddress")
		val emailAddress: String? = null
) : JsonSerializable {

	override fun toJson(): String {
		return GsonUtil.getGson().toJson(this)
	}

	companion object {

		@JvmStatic
		fun fromJson(json: String): UpdateEmailAddress {
			return GsonUtil.getGson().fromJson(json, UpdateEmailAddress::class.java)
		}

	}

}
