/*
 * Base class for one Okta HTTP request that runs as a SingleTaskObserver and reports an
 * RMONResponse to an optional callback. Subclasses supply the URL, body, headers and JSON parsing.
 * call checks connectivity, then execute sends the request through the shared Okta connector with
 * the command's verb. parseResponse maps the raw result into a success or a failure. onResponse
 * then checks the content with isValidContent before forwarding it, while the cancel and error
 * paths send a timeout failure instead.
 */
package com.dorvedor.mon.data.net.okta.api

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.executor.SingleTaskObserver
import com.dorvedor.mon.data.model.DebugErrors
import com.dorvedor.mon.data.net.appsync.api.ResponseError
import com.dorvedor.mon.data.net.http.HttpResponse
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.utils.AppSettings
import com.dorvedor.myair.canada.R

abstract class OktaTask<T : JsonSerializable> internal constructor(
    val command: OktaCommand,
    val callback: ResponseCallback<T>?,
    val appComponent: AppServices
) : SingleTaskObserver<T>(command.name) {

    /**
     * These values are read when each task is built; all four look up the "PRODUCTION" entry, and
     * the redirect URI is derived from the app's callback string resource.
     */
    val baseUrl = AppSettings.getOktaDomain("PRODUCTION")
    val clientId = AppSettings.getOktaClientId("PRODUCTION")
    val redirectUri = AppSettings.getOktaRedirectUri(
        RMONApplication.getString(R.string.com_okta_redirect_callback)
    )
    val issuerUrl = AppSettings.getOktaAudience("PRODUCTION")

    abstract fun getUrl(): String
    abstract fun parseJson(json: String): T
    abstract fun getJsonBody(): String
    abstract fun getHeaders(): Map<String, String>

    override fun onCancel() {
        AppLog.error("com.dorvedor.mon.auth", "oktaTask onCancelled")
        notifyTimeout()
    }

    public override fun onError(e: Exception) {
        AppLog.error("com.dorvedor.mon.auth", "Error executing OktaTask", e)
        RMONApplication.reportError(e)
        notifyTimeout()
    }

    /**
     * Returns a NO_INTERNET failure when offline, so no request is sent; otherwise the result
     * comes from execute.
     */
    public override fun call(): RMONResponse<T> {
        return if (!appComponent.netUtil.isConnected()) {
            RMONResponse(
                false,
                ResponseError.NO_INTERNET.errorType.httpCode,
                ResponseError.NO_INTERNET.stringErrorCode, "", null
            )
        } else execute()

    }

    /**
     * Subclass check that onResponse runs only on successful results; returning false turns the
     * result into an INVALID_DATA failure.
     */
    public open fun isValidContent(contentResponse: T?): Boolean {
        return true
    }

    open fun onErrorResponse(response: RMONResponse<T>) {
        // Hook for subclasses; does nothing by default.
    }

    /**
     * Keeps the HTTP status and raw body for the caller but leaves the string error code empty.
     */
    fun createErrorResponse(httpConnectorResponse: HttpResponse, errorContent: T?): RMONResponse<T> {
        AppLog.error("com.dorvedor.mon.auth", "createErrorResponse content: $errorContent")
        return RMONResponse(
            false,
            httpConnectorResponse.responseCode,
            "",
            httpConnectorResponse.response ?: "",
            errorContent
        )
    }

    fun parseResponse(httpConnectorResponse: HttpResponse?): RMONResponse<T> {
        // A null connector result is classed by connectivity at parse time: offline gives
        // NO_INTERNET, otherwise INVALID_DATA.
        if (httpConnectorResponse == null) {
            return if (!appComponent.netUtil.isConnected()) {
                RMONResponse(
                    false,
                    ResponseError.NO_INTERNET.errorType.httpCode,
                    ResponseError.NO_INTERNET.stringErrorCode, "", null
                )
            } else {
                RMONResponse(
                    false,
                    ResponseError.INVALID_DATA.errorType.httpCode,
                    ResponseError.INVALID_DATA.stringErrorCode, "", null
                )
            }
        }

        val response = httpConnectorResponse.response
        val responseCode = httpConnectorResponse.responseCode

        // The body may carry tokens, so only its length is logged.
        AppLog.debug("com.dorvedor.mon.auth", "DorveDorConnector::responseJson length : ${response?.length ?: 0}")
        AppLog.debug("com.dorvedor.mon.auth", "DorveDorConnector::responseCode : $responseCode")

        // Non-success responses skip parsing; on success a null body makes response!! throw, and
        // the catch turns that into an error response just like a parse failure.
        return if (!httpConnectorResponse.isSuccess) {
            createErrorResponse(httpConnectorResponse, nullContent())
        } else try {
            RMONResponse.successResponse(parseJson(response!!))
        } catch (e: Exception) {
            AppLog.error("com.dorvedor.mon.auth", "Error Parsing Response!!! " + e.message, e)
            RMONApplication.reportError(e)
            createErrorResponse(httpConnectorResponse, nullContent())
        }

    }

    fun nullContent(): T? {
        return null
    }

    /**
     * A failure is logged as an event and passed to the onErrorResponse hook but forwarded
     * unchanged; a successful response with invalid content is replaced by an INVALID_DATA failure
     * that keeps the content.
     */
    override fun onResponse(response: RMONResponse<T>) {
        var currentResponse = response
        if (!currentResponse.isSuccessful) {
            RMONApplication.logEvent("${DebugErrors.OK_TASK_1}_${command.name}")
            onErrorResponse(currentResponse)
        } else if (!isValidContent(currentResponse.content)) {
            RMONApplication.logEvent("${DebugErrors.OK_TASK_2}_${command.name}")
            currentResponse = RMONResponse(
                false,
                ResponseError.INVALID_DATA.errorType.httpCode,
                ResponseError.INVALID_DATA.stringErrorCode, "",
                currentResponse.content
            )
        }

        if (callback != null) {
            callback.onResponse(currentResponse)
        }
    }

    /**
     * Sends a TIMEOUT failure with the generic server error text; onCancel and onError both use
     * it, and it does nothing when callback is null.
     */
    fun notifyTimeout() {
        callback?.onResponse(RMONResponse(false, ResponseError.TIMEOUT.errorType.httpCode, ResponseError.TIMEOUT.stringErrorCode, RMONApplication.getString(R.string.general_patient_portal_server_error), null))
    }

    fun execute(): RMONResponse<T> {
        // The verb comes from the command, so AUTHENTICATE_CODE, for example, is sent as GET.
        val httpConnectorResponse = appComponent.oktaConnector.sendJson(getUrl(), command.verb, getJsonBody(), getHeaders())
        return parseResponse(httpConnectorResponse)
    }
}
