/*
 * Carries a single marketing opt-in flag under the JSON key MarketingOptIn, which defaults to
 * false. toJson and the static fromJson convert it to and from JSON through Gson.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil

data class UpdateMarketingPreference (
  @SerializedName("MarketingOptIn")
  val isMarketingOptIn: Boolean = false
): JsonSerializable {
  override fun toJson(): String {
    return GsonUtil.getGson().toJson(this)
  }
  companion object {

    @JvmStatic
    fun fromJson(json: String): UpdateMarketingPreference {
      return GsonUtil.getGson().fromJson(json, UpdateMarketingPreference::class.java)
    }
  }
}
