/*
 * Defines an abstract base for Patient Portal requests run by a task executor, with subclasses
 * supplying the endpoint, the JSON parsing, the validity check and optionally a request body and
 * an error object. call checks connectivity, and sendRequest then builds headers (fetching a token
 * when the command requires authentication), sends the body through the app's HTTP connector and
 * turns the reply into an RMONResponse with parseResponse. onResponse post-processes failures: an
 * unauthorized code leads to a forced token refresh or a logout, and other errors go to
 * ResponseErrorHandler. Successful but invalid content is downgraded to INVALID_DATA before the
 * callback is notified, and cancellation or exceptions report TIMEOUT.
 */
package com.dorvedor.mon.data.net.patient.api

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.executor.SingleTaskObserver
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.model.DebugErrors
import com.dorvedor.mon.data.net.appsync.api.ErrorType
import com.dorvedor.mon.data.net.appsync.api.ResponseError
import com.dorvedor.mon.data.net.http.HttpResponse
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.data.objects.ServerResponse
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.SessionRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.myair.canada.R

/**
 * Base class for tasks that communicate with Patient Portal.
 */
abstract class PatientPortalTask<T: JsonSerializable> (
    val command: PatientPortalCommand,
    private val responseCallback: ResponseCallback<T>?,
    internal val appComponent: AppServices,

    /**
     * use [singletonTask] to allow multiple instances of the same task within the task executor
     */
    singletonTask: Boolean = true
) : SingleTaskObserver<T>(command.name + if(singletonTask) "" else "_${Math.random()}") {

    /**
     * Full URL handed to the connector as url.
     */
    abstract fun getEndpoint(): String
    /**
     * May throw; parseResponse catches any exception and falls back to createErrorResponse with
     * the subclass error content.
     */
    abstract fun parseContent(json: String): T?

    /**
     * Error object used when the response is empty or can't be parsed. Implement this method to
     * return an error object in order to properly read Patient Portal's server error message
     * from the response
     */
    open fun getErrorContent(): T? = null
    /**
     * Consulted only for responses that are already successful; returning false turns them into
     * INVALID_DATA failures in onResponse.
     */
    abstract fun isValidContent(contentResponse: T?): Boolean

    /**
     * Request body to be passed with the request.
     * By default, this is an empty string.
     */
    open fun getRequestBody(): String? = ""

    /**
     * Headers are built first so the token check below sees whatever getAuthToken produced; if the
     * header is missing or empty, an unauthorized response is returned without any network call.
     */
    open fun sendRequest(): RMONResponse<T> {
        val headers = getHeaders()
        if (command.requiresAuthentication) {
            // fail gracefully when no authentication token is available
            if (headers[RMONPatientOkHttpConnector.RequestHeaders.AUTHORIZATION_TOKEN.key].isNullOrEmpty()) {
                RMONApplication.logEvent("${DebugErrors.PP_TASK_1}_${command.name}")

                val error = ResponseError.UNAUTHORIZED
                // Empty message and null content, so callers get only the unauthorized code and
                // string code.
                return RMONResponse(false, error.errorType.httpCode, error.stringErrorCode, "", null)
            }
        }

        // The body may be null and is passed to the connector as is.
        val json = getRequestBody()
        AppLog.debug("com.dorvedor.mon.net", "${command.name} request sent")

        val result = appComponent.httpConnector.sendJson(
            url = getEndpoint(),
            verb = command.verb,
            requestJson = json,
            headerDetails = headers
        )
        // getErrorContent is called per request, so each parse receives the object the subclass
        // returns at that moment.
        return parseResponse(result, getErrorContent())
    }

    /**
     * The connectivity check comes first, so no token refresh or request happens while offline.
     */
    override fun call(): RMONResponse<T> {
        if (!appComponent.netUtil.isConnected()) {
            val error = ResponseError.NO_INTERNET
            return RMONResponse(false, error.errorType.httpCode, error.stringErrorCode, "", null)
        }
        return sendRequest()
    }

    val baseUrl: String
        get() = command.baseUrl()

    /**
     * toMutableMap returns a new map, so adding the token does not change the map returned by
     * command.headers(); when no token is available the header is simply left out, which
     * sendRequest then detects.
     */
    fun getHeaders(): MutableMap<String, String> {
        val headers = command.headers().toMutableMap()
        if (command.requiresAuthentication) {
            // add authentication token
            val authToken = getAuthToken()
            if (!authToken.isNullOrEmpty()) {
                headers[RMONPatientOkHttpConnector.RequestHeaders.AUTHORIZATION_TOKEN.key] = authToken
            }
        }
        return headers
    }

    /**
     * Non-forced refresh. Refresh errors are only logged, and the second element is returned
     * regardless, so the result can be null; it is also null when there are no credentials.
     */
    open fun getAuthToken(): String? {
        val credentials = appComponent.syncController.getCredentials()
        if (credentials == null) return null

        val refreshTokenResult = tokenDelegate.refreshToken(credentials, forceRefresh = false)
        if (refreshTokenResult.first != RefreshTokenDelegate.Error.NO_ERROR) {
            RMONApplication.logEvent("${DebugErrors.CREDENTIALS_ERROR_7}_${refreshTokenResult.first}")
        }
        return refreshTokenResult.second
    }

    /**
     * Both failure paths end in notifyTimeout so the callback still hears back.
     */
    override fun onError(exception: Exception) {
        AppLog.error("com.dorvedor.mon.net", "Error executing PatientPortalTask", exception)
        RMONApplication.reportError(exception)
        notifyTimeout()
    }

    override fun onCancel() {
        AppLog.error("com.dorvedor.mon.net", "PatientPortalTask onCancelled")
        notifyTimeout()
    }

    /**
     * Notify registered callback of a generic server error.
     * Called when the task is cancelled or fails while executing.
     */
    fun notifyTimeout() {
        // Uses TIMEOUT codes with a localized generic server error message rather than the
        // exception text.
        val error = ResponseError.TIMEOUT
        val response= RMONResponse<T>(
            false, error.errorType.httpCode, error.stringErrorCode,
            RMONApplication.getString(R.string.general_patient_portal_server_error), null)

        responseCallback?.onResponse(response)
    }

    /**
     * A null connector response means NO_INTERNET if the device is offline now, otherwise
     * INVALID_DATA.
     */
    fun parseResponse(httpConnectorResponse: HttpResponse?, errorContent: T?): RMONResponse<T> {
        if (httpConnectorResponse == null) {
            val error = if (!appComponent.netUtil.isConnected()) {
                ResponseError.NO_INTERNET
            } else {
                ResponseError.INVALID_DATA
            }

            return RMONResponse(false, error.errorType.httpCode, error.stringErrorCode, "", null)
        }

        val responseJson = httpConnectorResponse.response
        val responseCode = httpConnectorResponse.responseCode

        AppLog.debug("com.dorvedor.mon.net", "DorveDorConnector::responseJson : $responseJson")
        AppLog.debug("com.dorvedor.mon.net", "DorveDorConnector::responseCode : $responseCode")
        try {
            // A blank body cannot be parsed, so the subclass error content supplies codes and
            // message instead.
            if (responseJson.isNullOrBlank()) return createErrorResponse(httpConnectorResponse, errorContent)

            val content = parseContent(responseJson)
            val serverResponse = content as? ServerResponse

            // A ServerResponse decides success together with the HTTP status; other content relies
            // on the HTTP status alone. Example: HTTP success with a ServerResponse whose
            // isSuccessful is false gives a failure carrying the server's own httpErrorCode and
            // message.
            val success = serverResponse?.isSuccessful() ?: true
            val isSuccess = success && httpConnectorResponse.isSuccess
            val httpErrorCode = serverResponse?.httpErrorCode() ?: httpConnectorResponse.responseCode
            val stringErrorCode = serverResponse?.stringErrorCode() ?: ""
            // Without a ServerResponse, failures carry the raw response body as message and
            // successes carry an empty one.
            val contentMsg = serverResponse?.errorMessage() ?:
            (if (! isSuccess) (httpConnectorResponse.response ?: "") else "")

            return RMONResponse(isSuccess, httpErrorCode, stringErrorCode, contentMsg, content)
        } catch (e: Exception) {
            AppLog.error("com.dorvedor.mon.net", "Error Parsing Response!!! ${e.message}", e)
            RMONApplication.reportError(e)
            return createErrorResponse(httpConnectorResponse, errorContent)
        }
    }

    /**
     * Always a failure; the numeric code comes from HTTP, while the string code and localized
     * message come from the error content's result when present.
     */
    fun createErrorResponse(httpConnectorResponse: HttpResponse, errorContent: T?): RMONResponse<T> {
        AppLog.error("com.dorvedor.mon.net", "createErrorResponse content: $errorContent")

        val serverResponse = errorContent as? ServerResponse
        val httpErrorCode = httpConnectorResponse.responseCode
        val stringErrorCode = serverResponse?.result?.errorCode ?: ""
        val contentMsg = serverResponse?.result?.getLocalizedErrorMessage() ?:
        (httpConnectorResponse.response ?: "")
        return RMONResponse(false, httpErrorCode, stringErrorCode, contentMsg, errorContent)
    }

    override fun onResponse(response: RMONResponse<T>) {
        var response = response

        // Failures are resolved to a ResponseError here; error may be null when the codes are
        // unknown.
        if (! response.isSuccessful) {
            val error = ResponseError.resolve(response.errorCode, response.stringErrorCode)

            // The unauthorized branch always returns early, skipping additionalInfo extraction,
            // the error handler and the validity check.
            if (response.errorCode == ErrorType.UNAUTHORIZED.httpCode) {
                // Lazy so the forced refresh runs only when the command is not
                // REGISTER_APPLICATION.
                val refreshResult by lazy { refreshSession() }

                // Registration failures go straight to the callback without refresh or logout.
                if (command == PatientPortalCommand.REGISTER_APPLICATION) {
                    responseCallback?.onResponse(response)

                // Try to refresh login session
                } else if (refreshResult.first) {
                    // A refresh counted as successful does not resend the request; the callback
                    // receives the original failure, swapped for SSL_PIN_VALIDATION (keeping
                    // message and content) when the refresh hit an SSL error.
                    responseCallback?.let {
                        val refreshError = refreshResult.second
                        if (refreshError == RefreshTokenDelegate.Error.SSL_ERROR){
                            val sslError = ResponseError.SSL_PIN_VALIDATION
                            response = RMONResponse.errorResponse(
                                sslError.errorType.httpCode,
                                sslError.stringErrorCode,
                                response.errorMessage,
                                response.content)

                        }
                        it.onResponse(response)
                    }
                    RMONApplication.logEvent("${DebugErrors.PP_TASK_5}_${command.name}")

                } else appComponent.executor.mainThread.execute {
                    // On the main thread: the sign-out resets repositories' live data.
                    (appComponent.sharedRepositories.getRepository(SharedId.LOGGED_OUT) as SessionRepository).performLogout(
                        cause = AnalyticsEvent.ParamValue.NETWORK_INITIATED,
                        isFromError = false,
                        startFlags = if(error == ResponseError.NEED_REGISTRATION)
                            2626
                        else
                            ErrorType.UNAUTHORIZED.httpCode
                    )
                    RMONApplication.logEvent("${DebugErrors.PP_TASK_6}_${command.name}")

                }
                return
            }

            // For non-ServerResponse content the error message is parsed as JSON to reach
            // additionalInfo; any parse exception is logged and yields null.
            val additionalInfo = try {
                if (response.errorMessage.isNotEmpty() || response.content != null) {
                    if (response.content !is ServerResponse)
                        GenericServerResponse.fromJson(response.errorMessage).result.additionalInfo
                    else
                        (response.content as ServerResponse).result?.additionalInfo
                } else null
            }
            catch (e: Exception) {
                appComponent.modelController.logException(e)
                null
            }

            // An unresolved error is logged and falls through to the callback; a handler returning
            // true consumes the response and the callback is not called.
            if (error == null) {
                RMONApplication.logAnalyticsError(DebugErrors.APPSYNC_TASK_7)
            } else if (ResponseErrorHandler.handleResponseError(appComponent, error, additionalInfo, taskTag)) {
                return
            }
        }

        // Only successful responses are validated, so a failed response keeps its original codes.
        if (response.isSuccessful && !isValidContent(response.content)) {
            response = RMONResponse(
                false, ErrorType.INVALID_DATA.httpCode, ResponseError.INVALID_DATA.stringErrorCode, "", response.content)

            RMONApplication.logEvent("${DebugErrors.PP_TASK_2}_${command.name}")
        }
        responseCallback?.onResponse(response)
    }

    /**
     * Forced refresh. Connector and SSL errors also count as success, so a network or SSL problem
     * is not treated as a reason to log out; with no credentials the result is (false, null).
     */
    fun refreshSession(): Pair<Boolean, RefreshTokenDelegate.Error?> {
        val credentials = appComponent.syncController.getCredentials()
        if (credentials == null) return Pair(false, null)

        val tokenResponse = tokenDelegate.refreshToken(credentials, forceRefresh = true)

        val success = tokenResponse.first == RefreshTokenDelegate.Error.NO_ERROR ||
                tokenResponse.first == RefreshTokenDelegate.Error.HTTP_ERROR_CONNECTOR ||
                tokenResponse.first == RefreshTokenDelegate.Error.SSL_ERROR
        return Pair(success, tokenResponse.first)
    }

    /**
     * Initialized after the other members but used only from methods, which run after construction
     * completes.
     */
    private var tokenDelegate = RefreshTokenDelegate(appComponent.syncController, appComponent.oktaConnector,
            appComponent.deviceSettings, appComponent.modelController)
}
