/*
 * Holds an account identifier plus mask type and mask model type codes, which default to 0. The
 * request is sent to JSON through Gson under the shown keys.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil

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
