/*
 * Returns a bearer token for the stored credentials. It reuses the current access token while more
 * than 30 seconds remain, and otherwise exchanges the refresh token at the identity provider's
 * token endpoint. Every outcome comes back as a pair of an Error code and the header value, and
 * the value is empty unless the code is NO_ERROR. A successful refresh saves the new credentials
 * through the account controller and resets the stored error counter before returning the token.
 */
package com.dorvedor.mon.data.net.patient.api

import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.controller.AnalyticsTracker
import com.dorvedor.mon.common.network.Verb
import com.dorvedor.mon.data.controller.AccountController
import com.dorvedor.mon.data.controller.AppPreferences
import com.dorvedor.mon.data.model.DebugErrors
import com.dorvedor.mon.data.net.appsync.api.ErrorType
import com.dorvedor.mon.data.net.authentication.CredentialsData
import com.dorvedor.mon.data.net.http.HttpClient
import com.dorvedor.mon.data.net.okta.response.OktaCredentialsResponse
import com.dorvedor.mon.data.net.patient.api.UrlResolver.OktaKey
import com.dorvedor.mon.data.net.util.UrlUtils
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.utils.AppSettings
import org.joda.time.DateTime

/**
 * Each default calls RMONApplication.requireFactory() when the delegate is built, so passing all
 * four arguments avoids touching the factory.
 */
class RefreshTokenDelegate(private val loginManager: AccountController =
                             RMONApplication.requireFactory().syncController,
                           private val okHttpConnector: HttpClient =
                             RMONApplication.requireFactory().oktaConnector,
                           private val appPreferencesData: AppPreferences =
                             RMONApplication.requireFactory().deviceSettings,
                           private val analyticsManager: AnalyticsTracker =
                             RMONApplication.requireFactory().modelController) {

  /**
   * The refresh request sends a form-encoded body but asks for a JSON reply.
   */
  fun buildFormHeaders(): Map<String, String> {
    val headers = HashMap<String, String>()
    headers[RMONPatientOkHttpConnector.RequestHeaders.CONTENT_TYPE.key] = RMONPatientOkHttpConnector.RequestHeaderValues.CONTENT_TYPE_FORM.value
    headers[RMONPatientOkHttpConnector.RequestHeaders.ACCEPT.key] = RMONPatientOkHttpConnector.RequestHeaderValues.CONTENT_TYPE_JSON.value

    return headers
  }

  /**
   * The three token checks run first, so a missing token returns an error without any network
   * call. forceRefresh skips only the expiry shortcut, not these checks.
   */
  fun refreshToken(credentials: CredentialsData, forceRefresh: Boolean): Pair<Error, String> {
    var accessToken: String? = null

    if (credentials.accessToken.isNullOrEmpty()) {
      return Pair(Error.ACCESS_TOKEN, "")
    }

    if (credentials.idToken.isNullOrEmpty()) {
      return Pair(Error.ID_TOKEN, "")
    }

    if (credentials.refreshToken.isNullOrEmpty()) {
      return Pair(Error.REFRESH_TOKEN, "")
    }

    // If our expiry date is more than 30 seconds in the future return it
    if (!forceRefresh && (credentials.expiresAt != null) &&
        (credentials.expiresAt!!.time > DateTime().plusSeconds(30).millis)) {
      // Example: an expiresAt 45 seconds ahead passes, and the current token is reused. One 20
      // seconds ahead, or a null expiresAt, falls through to a refresh.
      accessToken = "Bearer ${credentials.accessToken}"
      return Pair(Error.NO_ERROR, accessToken)
    }

    AppLog.debug("com.dorvedor.mon.auth", "Refreshing the token against Okta")

    // Get variables used by the config
    val axoId = AppSettings.getOktaAudience("PRODUCTION")
    val domain = AppSettings.getOktaDomain("PRODUCTION")
    val clientId = AppSettings.getOktaClientId("PRODUCTION")

    // The domain must parse as an HTTP URL before the empty-value check runs, so an unparsable
    // domain gives INVALID_URL rather than BUILD_CONFIG.
    val domainUrl = UrlUtils.toHttpUrl(domain) ?: return Pair(Error.INVALID_URL, "")

    // Check we have non-empty issuer ID details
    if (axoId.isEmpty() || domain.isEmpty() || clientId.isEmpty()) {
      return Pair(Error.BUILD_CONFIG, "")
    }

    // The endpoint path is the domain followed by OAUTH_PATH, the audience value, VERSION and
    // TOKEN_PATH, in that order.
    val refreshTokenUrl = domainUrl.newBuilder().addPathSegment(OktaKey.OAUTH_PATH.param)
        .addPathSegment(axoId).addPathSegment(OktaKey.VERSION.param)
        .addPathSegment(OktaKey.TOKEN_PATH.param)
        .build()
        .toString()

    // Build the URL form content, needed to request a new token
    val body = "${OktaKey.CLIENT_ID_KEY.param}=$clientId&${OktaKey.REFRESH_TOKEN_KEY.param}=" +
               "${credentials.refreshToken}&${OktaKey.GRANT_TYPE_KEY.param}=${OktaKey.REFRESH_TOKEN_KEY}"

    val headers = buildFormHeaders()
    val resp = okHttpConnector.sendJson(refreshTokenUrl, Verb.POST, body, headers)
    AppLog.debug("com.dorvedor.mon.net", "DorveDorConnector::RefreshToken::responseJson length : ${resp.response?.length}")
    AppLog.debug("com.dorvedor.mon.net", "DorveDorConnector::RefreshToken::responseCode : ${resp.responseCode}")

    // Failures are mapped to codes. The connector's own general, SSL handshake and timeout codes,
    // and HTTP 500, all count as HTTP_ERROR_CONNECTOR. A pin validation failure is SSL_ERROR. Any
    // other code, such as 401, logs an event ending in that code and returns LOGIN_REQUIRED.
    if (!resp.isSuccess) {
      val error = if ((resp.responseCode == ErrorType.ERROR_GENERAL.httpCode) ||
                      (resp.responseCode == ErrorType.SSL_HANDSHAKE_ERROR.httpCode) ||
                      (resp.responseCode == ErrorType.TIMEOUT.httpCode)) {
        Error.HTTP_ERROR_CONNECTOR
      } else if (resp.responseCode == ErrorType.SSL_PIN_VALIDATION.httpCode) {
        Error.SSL_ERROR
      } else if (resp.responseCode == 500) {
        RMONApplication.logEvent("${DebugErrors.CREDENTIALS_ERROR_5}_500")
        Error.HTTP_ERROR_CONNECTOR
      } else {
        RMONApplication.logEvent("${DebugErrors.CREDENTIALS_ERROR_6}_${resp.responseCode}")
        Error.LOGIN_REQUIRED
      }

      return Pair(error, "")
    }

    try {
      // Parsing and saving share one try block, so a null response body, a malformed reply or a
      // failed save all return CREDENTIALS_PARSING and leave the error counter untouched.
      val okta = OktaCredentialsResponse.fromJson(resp.response!!)
      // As in the MFA task, a missing absolute expiry is computed from expiresIn against the
      // current clock.
      if (okta.expiresAt == null && okta.expiresIn != null) {
        okta.expiresAt = DateTime().plusSeconds(okta.expiresIn!!).toDate()
      }

      // Refresh credentials sometimes will return a null refresh token,
      // however we can use the old one.
      val refreshToken = if (okta.refreshToken.isNullOrEmpty()) {
        credentials.refreshToken
      } else {
        okta.refreshToken
      }

      // Construct the new credentials with the new token data
      val newCredentials = CredentialsData(
          okta.idToken,
          okta.accessToken,
          refreshToken,
          okta.tokenType,
          okta.expiresIn,
          okta.expiresAt,
          okta.scope,
          okta.sessionToken,
          okta.status
      )
      // Save the new credentials.
      loginManager.saveCredentials(newCredentials)

      // The counter is reset only after the new credentials have been saved without an exception.
      appPreferencesData.putInt("com.dorvedor.mon.app.preferences.okta_error_count", 0)
      accessToken = "Bearer ${okta.accessToken}"

    } catch (e: Exception) {
      analyticsManager.logException(e)
      AppLog.error("com.dorvedor.mon.net", "Error refreshing token!! ", e)
      return Pair(Error.CREDENTIALS_PARSING, "")
    }

    return Pair(Error.NO_ERROR, accessToken)
  }

  enum class Error {
    NO_ERROR,
    HTTP_ERROR_CONNECTOR,
    SSL_ERROR,
    ACCESS_TOKEN,
    ID_TOKEN,
    BUILD_CONFIG,
    REFRESH_TOKEN,
    INVALID_URL,
    LOGIN_REQUIRED,
    CREDENTIALS_PARSING
  }
}
