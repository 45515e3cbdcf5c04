/*
 * Revokes the stored refresh token at Okta's revoke endpoint, then clears local session state on
 * the main thread for whatever response arrives. The form body is built from the credentials held
 * by syncController when the request is made. Those credentials are cleared only later, in
 * onResponse. The reply body is discarded and the caller receives an empty JsonString wrapped in
 * the response.
 */
package com.dorvedor.mon.data.net.okta.task

import com.dorvedor.mon.common.model.json.JsonString
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.net.okta.api.OktaCommand
import com.dorvedor.mon.data.net.okta.api.OktaTask
import com.dorvedor.mon.data.net.patient.api.RMONPatientOkHttpConnector.RequestHeaderValues
import com.dorvedor.mon.data.net.patient.api.RMONPatientOkHttpConnector.RequestHeaders
import com.dorvedor.mon.data.net.patient.api.UrlResolver.OktaKey
import com.dorvedor.mon.data.net.util.UrlUtils
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.SessionRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication

/**
 * Okta Remove Refresh Token endpoint
 */
class LogoutTask(
    private val accountIdentifier: String,
    private val logoutCause: AnalyticsEvent.ParamValue,
    private val showCountrySelection: Boolean = false,
    callback: ResponseCallback<JsonString>? = null,
    appComponent: AppServices = RMONApplication.requireFactory()
) : OktaTask<JsonString>(OktaCommand.LOGOUT, callback, appComponent) {

    /**
     * Local cleanup runs for any response delivered here without looking at it, and it finishes
     * before the caller is told. Both run on the main thread: the response comes on a network
     * thread, and the cleanup resets repositories' live data.
     */
    override fun onResponse(response: RMONResponse<JsonString>) = appComponent.executor.mainThread.execute {
        //perform cleanup
        (appComponent.sharedRepositories.getRepository(SharedId.LOGGED_OUT) as SessionRepository).performLogout(logoutCause, showCountrySelection)
        // This runs after the session repository logout and before the callback, so the callback
        // sees auth data already removed for this account.
        appComponent.syncController.clearAuthData(accountIdentifier)

        callback?.onResponse(response)
    }

    override fun getHeaders() = hashMapOf(
        RequestHeaders.CONTENT_TYPE.key to RequestHeaderValues.CONTENT_TYPE_FORM.value,
        RequestHeaders.ACCEPT.key to RequestHeaderValues.CONTENT_TYPE_JSON.value
    )

    /**
     * The values are inserted without URL encoding. When no credentials are stored, the template
     * writes the text "null" as the token.
     */
    override fun getJsonBody(): String =
        "client_id=$clientId&token=${appComponent.syncController.getCredentials()?.refreshToken}&token_type_hint=refresh_token"

    override fun getUrl(): String = UrlUtils.toHttpUrl(baseUrl)?.run {
        newBuilder()
            .addPathSegment(OktaKey.OAUTH_PATH.param)
            .addPathSegment(issuerUrl)
            .addPathSegment(OktaKey.VERSION.param)
            .addPathSegment(OktaKey.REVOKE_PATH.param)
            .build()
            .toString()
    } ?: ""

    /**
     * The revoke reply body is never read. Every successful parse yields an empty JsonString.
     */
    override fun parseJson(json: String): JsonString = JsonString("")
}
