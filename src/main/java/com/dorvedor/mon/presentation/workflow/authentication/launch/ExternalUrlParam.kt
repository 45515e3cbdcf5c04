/*
 * Looks up a constant by its value string. Null or unknown input returns null.
 */
package com.dorvedor.mon.presentation.workflow.authentication.launch

enum class ExternalUrlParam(val value: String) {
  DASHBOARD("dashboard"),
  TIMELINE("timeline"),
  ROOT("root");

  companion object {
    fun fromValue(urlParam: String?): ExternalUrlParam? = values().associateBy(ExternalUrlParam::value)[urlParam ?: ""]
  }
}
