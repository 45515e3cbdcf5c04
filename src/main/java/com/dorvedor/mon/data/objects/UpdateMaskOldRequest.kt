package com.dorvedor.mon.data.objects

import app.core.data.json.model.JsonSerializable
import com.google.gson.annotations.SerializedName
import common.base.util.gson.GsonUtil

data class UpdateMaskOldRequest (
  @SerializedName("AccountIdentifier")
  val accountIdentifier: String? = null,

  @SerializedName("MaskType")
  val maskType: Int = 0,

  @SerializedName("MaskModelType")
  val maskModelType: Int = 0
): JsonSerializable {

  override fun toJson(): String {
    return GsonUtil.getGson().toJson(this)
  }
}
