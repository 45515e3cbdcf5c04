/*
 * Exchanges an authorization code and its PKCE code verifier for credentials at the Okta token
 * endpoint. The verifier must be the one whose challenge went into the authorize request, as
 * AuthCodeTask reports it. Under PKCE, the server rejects a mismatched pair. The parameters are
 * sent as a form body, and the parsed credentials get an absolute expiry when only a lifetime is
 * returned.
 */
package com.dorvedor.mon.data.net.okta.task

import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.okta.api.OktaCommand
import com.dorvedor.mon.data.net.okta.api.OktaTask
import com.dorvedor.mon.data.net.okta.response.OktaCredentialsResponse
import com.dorvedor.mon.data.net.patient.api.RMONPatientOkHttpConnector.RequestHeaderValues
import com.dorvedor.mon.data.net.patient.api.RMONPatientOkHttpConnector.RequestHeaders
import com.dorvedor.mon.data.net.patient.api.UrlResolver.OktaKey
import com.dorvedor.mon.data.net.util.UrlUtils
import com.dorvedor.mon.factory.AppServices
import org.joda.time.DateTime

/**
 * Okta token endpoint
 *
 * Exchanges the authorization code and its code verifier for credentials.
 * */

class RefreshTokenTask(
    private val code: String,
    private val verifier: String,
    appComponent: AppServices,
    callback: ResponseCallback<OktaCredentialsResponse>
) : OktaTask<OktaCredentialsResponse>(OktaCommand.REFRESH_TOKEN, callback, appComponent) {

    override fun getHeaders() = hashMapOf(
        RequestHeaders.CONTENT_TYPE.key to RequestHeaderValues.CONTENT_TYPE_FORM.value,
        RequestHeaders.ACCEPT.key to RequestHeaderValues.CONTENT_TYPE_JSON.value
    )

    /**
     * This is a form-encoded authorization_code grant. code, verifier and redirectUri are inserted
     * as they are, without URL encoding.
     */
    override fun getJsonBody(): String =
        "${OktaKey.CLIENT_ID_KEY.param}=$clientId&${OktaKey.GRANT_TYPE_KEY.param}=${OktaKey.AUTHORIZATION_CODE_KEY.param}&${OktaKey.CODE_KEY.param}=$code&${OktaKey.CODE_VERIFIER_KEY.param}=$verifier&${OktaKey.REDIRECT_URI_KEY.param}=$redirectUri"

    override fun getUrl(): String = UrlUtils.toHttpUrl(baseUrl)?.run {
        newBuilder()
            .addPathSegment(OktaKey.OAUTH_PATH.param)
            .addPathSegment(issuerUrl)
            .addPathSegment(OktaKey.VERSION.param)
            .addPathSegment(OktaKey.TOKEN_PATH.param)
            .build()
            .toString()
    } ?: ""

    override fun parseJson(json: String) =
        OktaCredentialsResponse.fromJson(json).apply {

            // Fills expiresAt only when the server gave expiresIn without it. For example, 3600
            // gives one hour after parsing.
            if (expiresAt == null && expiresIn != null) {
                expiresAt = DateTime().plusSeconds(expiresIn!!)?.toDate()
            }
        }
}
