/*
 * Holds the request header names and values used by the patient API connectors, plus a helper that
 * fills a full header map from the application factory. That map covers platform, app version,
 * handset id, model, OS version, language, product, country and JSON content type. Subclasses may
 * override defaultHeaders, which is empty here. The MFA task and the token refresh reuse the enums
 * directly to build smaller header maps of their own.
 */
package com.dorvedor.mon.data.net.patient.api

import android.annotation.SuppressLint
import android.os.Build
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.data.model.DebugErrors
import com.dorvedor.mon.data.net.http.BaseHttpConnector
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.myair.canada.R

open class RMONPatientOkHttpConnector : BaseHttpConnector() {

  open val defaultHeaders: Map<String, String> = mapOf()

  companion object {

    // Each call reads the factory and data controller again, so the country and API key reflect
    // their state at the time of the call. With includeApiKey false, the key is never added and
    // nothing is logged. With it true but no instance key present, the header is left out and the
    // gap is reported to analytics and to the file log, and the map is still returned.
    @SuppressLint("HardwareIds")
    fun buildHeaders(includeApiKey: Boolean): Map<String, String> {
      val appComponent = RMONApplication.requireFactory()
      val dataController = appComponent.dataController

      val headers = HashMap<String, String>()
      headers[RequestHeaders.HANDSET_PLATFORM.key] = "Android"
      headers[RequestHeaders.APP_VERSION.key] = "2.11.1"
      headers[RequestHeaders.HANDSET_ID.key] = appComponent.deviceSettings.mcid
      headers[RequestHeaders.HANDSET_MODEL.key] = Build.MODEL
      headers[RequestHeaders.HANDSET_OS_VERSION.key] = Build.VERSION.RELEASE
      headers[RequestHeaders.LANGUAGE.key] = RMONApplication.getString(R.string.language_code)
      headers[RequestHeaders.PRODUCT.key] = "myAir Canada"
      headers[RequestHeaders.COUNTRY.key] = dataController.countryCode
      headers[RequestHeaders.CONTENT_TYPE.key] = RequestHeaderValues.CONTENT_TYPE_JSON.value

      val apiKey = dataController.instanceInfo?.restApiKey
      if (apiKey != null && includeApiKey) {
        headers[RequestHeaders.API_KEY.key] = apiKey
      } else if (includeApiKey) {
        RMONApplication.logAnalyticsError(DebugErrors.HTTP_ERROR_2)
        AppFileLog.log(AppFileLog.LogType.UserAction, "Missing API Key Header")
      }
      return headers
    }
  }

  @Suppress("EnumEntryName")
  enum class RequestHeaderValues(val value: String) {
    CONTENT_TYPE_FORM("application/x-www-form-urlencoded"),
    CONTENT_TYPE_JSON("application/json")
  }

  @Suppress("EnumEntryName")
  enum class RequestHeaders(val key: String) {
    HANDSET_PLATFORM("RMDHandsetPlatform"),
    APP_VERSION("RMDAppVersion"),
    HANDSET_ID("RMDHandsetId"),
    HANDSET_MODEL("RMDHandsetModel"),
    HANDSET_OS_VERSION("RMDHandsetOSVersion"),
    LANGUAGE("RMDLanguage"),
    PRODUCT("RMDProduct"),
    COUNTRY("RMDCountry"),
    CONTENT_TYPE("Content-Type"),
    ACCEPT("Accept"),
    AUTHORIZATION_TOKEN("Authorization"),
    API_KEY("x-api-key")
  }
}
