/*
 * Builds an Okta authorize request that carries a fresh PKCE challenge, a nonce, a state value and
 * the session token, and parses the redirect URL it leads to into an AuthCodeResponse. getUrl must
 * run before parseJson, because getUrl is where the code verifier is generated and kept in
 * codeVerifier. parseJson then copies that verifier into the response so the later token exchange
 * can send it. The request uses a form content type with an empty body, so all inputs travel in
 * the query string.
 */
package com.dorvedor.mon.data.net.okta.task

import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.okta.api.OktaCommand
import com.dorvedor.mon.data.net.okta.api.OktaTask
import com.dorvedor.mon.data.net.okta.api.PkceHelper
import com.dorvedor.mon.data.net.okta.response.AuthCodeResponse
import com.dorvedor.mon.data.net.patient.api.RMONPatientOkHttpConnector.RequestHeaderValues
import com.dorvedor.mon.data.net.patient.api.RMONPatientOkHttpConnector.RequestHeaders
import com.dorvedor.mon.data.net.patient.api.UrlResolver.OktaKey
import com.dorvedor.mon.data.net.util.UrlUtils
import com.dorvedor.mon.factory.AppServices

/**
 * Okta Authorize endpoint
 *
 * Requests an authorization code for the session token using a PKCE code challenge.
 * */

class AuthCodeTask(
    private val sessionToken: String,
    appComponent: AppServices,
    callback: ResponseCallback<AuthCodeResponse>
) : OktaTask<AuthCodeResponse>(OktaCommand.AUTHENTICATE_CODE, callback, appComponent) {

    /**
     * Space-separated scopes. offline_access asks for a refresh token, and openid marks this as an
     * OpenID Connect request.
     */
    private val scope = "offline_access openid"
    /**
     * Stays null until getUrl runs. Each getUrl call replaces it, so parseJson reports the
     * verifier from the most recent URL build.
     */
    private var codeVerifier: String? = null

    override fun getHeaders() = hashMapOf(
        RequestHeaders.CONTENT_TYPE.key to RequestHeaderValues.CONTENT_TYPE_FORM.value,
        RequestHeaders.ACCEPT.key to RequestHeaderValues.CONTENT_TYPE_JSON.value
    )

    override fun getJsonBody() = ""

    override fun getUrl(): String = UrlUtils.toHttpUrl(baseUrl)?.run {
        try {
            val pkce = PkceHelper.Companion
            val nonce = pkce.generateRandomString()
            val state = pkce.generateRandomString()

            // The verifier is stored, saved and used to compute the challenge in this order, so
            // the challenge sent here matches the verifier later exchanged for tokens.
            val verifier = pkce.generateCodeVerifier()
            codeVerifier = verifier
            pkce.saveVerifier(codeVerifier!!)

            val challenge = pkce.computeChallenge(codeVerifier!!)
            val method = pkce.challengeMethod()

            newBuilder()
                .addPathSegment(OktaKey.OAUTH_PATH.param)
                .addPathSegment(issuerUrl)
                .addPathSegment(OktaKey.VERSION.param)
                .addPathSegment(OktaKey.AUTHORIZE_PATH.param)
                .addQueryParameter(OktaKey.CLIENT_ID_KEY.param, clientId)
                .addQueryParameter(OktaKey.RESPONSE_TYPE.param, OktaKey.CODE_KEY.param)
                .addQueryParameter(OktaKey.NONCE_KEY.param, nonce)
                .addQueryParameter(OktaKey.STATE_KEY.param, state)
                .addQueryParameter(OktaKey.SCOPE_KEY.param, scope)
                .addQueryParameter(OktaKey.CODE_CHALLENGE_METHOD.param, method)
                .addQueryParameter(OktaKey.CODE_CHALLENGE.param, challenge)
                .addQueryParameter(OktaKey.REDIRECT_URI.param, redirectUri)
                .addQueryParameter(OktaKey.SESSION_TOKEN_KEY.param, sessionToken)
                .build()
                .toString()
        } catch (e: Exception) {
            // Any failure while generating PKCE values yields an empty URL, the same result as an
            // unparsable baseUrl.
            AppLog.error("com.dorvedor.mon.auth", "Error generating authentication code challenge!!", e)
            ""
        }
    } ?: ""

    // Reads the query parameters of the redirect URL
    override fun parseJson(json: String): AuthCodeResponse = json.substringAfter("?")
        .split("&")
        .associate { it.split("=").run { get(0) to get(1) } }
        .run {
            AuthCodeResponse(
                get("code"),
                get("state"),
                codeVerifier,
                get("error"),
                get("error_description")
            )
        }
}
