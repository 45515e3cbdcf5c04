package com.dorvedor.mon.data.objects

import app.core.model.json.contract.JsonSerializable
import com.google.gson.annotations.SerializedName
import common.utils.json.gson.GsonUtil

data class UpdateEmailAddress(
		@SerializedName("EmailAddress")
		val emailAddress: String? = null
) : JsonSerializable {

	override fun toJson(): String {
		return GsonUtil.getGson().toJson(this)
	}

	companion object {

		/**
		 * JvmStatic lets Java call UpdateEmailAddress.fromJson without Companion; Gson throws on
		 * malformed JSON.
		 */
		@JvmStatic
		fun fromJson(json: String): UpdateEmailAddress {
			return GsonUtil.getGson().fromJson(json, UpdateEmailAddress::class.java)
		}

	}

}
