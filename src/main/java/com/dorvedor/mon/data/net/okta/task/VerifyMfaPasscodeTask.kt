/*
 * Sends one multi-factor passcode check and turns the reply into credentials with a fixed expiry
 * time. The OktaTask base class is given the AUTHENTICATE_MFA_CHALLENGE command and the callback,
 * and it calls these overrides. They supply JSON headers, a body with the state token and
 * passcode, and a URL that names the chosen factor. factorId and rememberDevice go only into the
 * URL, while stateToken and passcode go only into the body.
 */
package com.dorvedor.mon.data.net.okta.task

import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.okta.api.OktaCommand
import com.dorvedor.mon.data.net.okta.api.OktaTask
import com.dorvedor.mon.data.net.okta.response.OktaCredentialsResponse
import com.dorvedor.mon.data.net.patient.api.RMONPatientOkHttpConnector
import com.dorvedor.mon.data.net.patient.api.UrlResolver.OktaKey
import com.dorvedor.mon.data.net.util.UrlUtils
import com.dorvedor.mon.factory.AppServices
import org.joda.time.DateTime
import org.json.JSONObject

class VerifyMfaPasscodeTask(val stateToken: String, val passcode: String,
  val factorId: String, val rememberDevice: Boolean, appComponent: AppServices, callback: ResponseCallback<OktaCredentialsResponse>) :
    OktaTask<OktaCredentialsResponse>(OktaCommand.AUTHENTICATE_MFA_CHALLENGE, callback, appComponent) {

  override fun getHeaders(): Map<String, String> {
    val params = HashMap<String, String>()
    params[RMONPatientOkHttpConnector.RequestHeaders.CONTENT_TYPE.key] = RMONPatientOkHttpConnector.RequestHeaderValues.CONTENT_TYPE_JSON.value
    params[RMONPatientOkHttpConnector.RequestHeaders.ACCEPT.key] = RMONPatientOkHttpConnector.RequestHeaderValues.CONTENT_TYPE_JSON.value
    return params
  }

  override fun getJsonBody(): String {
    val json = HashMap<String, String>()
    json["stateToken"] = stateToken
    json["passCode"] = passcode
    // Only the key names are logged, so the passcode and state token stay out of the debug log.
    AppLog.debug("com.dorvedor.mon.net", "AuthenticationTask json keys: " + json.keys)

    return JSONObject(json).toString()
  }

  override fun getUrl(): String {
    // If baseUrl does not parse as an HTTP URL, the method returns an empty string instead of a
    // request URL.
    val base = UrlUtils.toHttpUrl(baseUrl) ?: return ""

    // Segments are added in this order after any path that baseUrl already has, so factorId sits
    // between FACTORS and VERIFY. The flag is sent as the text "true" or "false".
    val result = base.newBuilder()
        .addPathSegment(OktaKey.API_PATH.param)
        .addPathSegment(OktaKey.VERSION.param)
        .addPathSegment(OktaKey.AUTHN_PATH.param)
        .addPathSegment(OktaKey.FACTORS.param)
        .addPathSegment(factorId)
        .addPathSegment(OktaKey.VERIFY.param)
        .addQueryParameter(OktaKey.REMEMBER_DEVICE.param, rememberDevice.toString())
        .build()
        .toString()

    AppLog.debug("com.dorvedor.mon.net", "VerifyMfaPasscodeTask url:$result")
    return result
  }

  override fun parseJson(json: String): OktaCredentialsResponse {
    val response = OktaCredentialsResponse.fromJson(json)
    // When the reply gives only a lifetime, the expiry is set from the local clock at parse time:
    // expiresIn 3600 parsed at 10:00:00 gives an expiresAt of 11:00:00. An expiresAt that is
    // already present is kept.
    if (response.expiresAt == null && response.expiresIn != null) {
      response.expiresAt = DateTime().plusSeconds(response.expiresIn!!).toDate()
    }
    return response
  }
}
