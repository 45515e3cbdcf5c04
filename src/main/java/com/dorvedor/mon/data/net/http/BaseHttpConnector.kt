package com.dorvedor.mon.data.net.http

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.network.Verb
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.net.appsync.api.ErrorType
import com.dorvedor.mon.data.net.patient.api.RMONPatientOkHttpConnector
import com.dorvedor.mon.data.net.trustkit.TrustKitWrapper
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import java.net.SocketTimeoutException
import java.util.regex.Matcher
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * RMONHttpConnector
 *
 * Sends JSON requests over OkHttp and wraps the outcome in an [HttpResponse].
 *
 */

abstract class BaseHttpConnector : HttpClient {
    companion object ConnectorCompanion {
        private const val TAG = "com.dorvedor.mon.net"
    }

    /**
     * @param success
     * whether the request is reported as successful.
     * @param jsonResponse
     * response body
     * @param responseCode
     * Integer response code value of the request
     * @return HttpResponse object containing responseCode, success, and response json string.
     */
    fun buildResult(
        success: Boolean,
        jsonResponse: String?,
        responseCode: Int,
    ): HttpResponse {
        // Written to the file log for every result, including failures built from exceptions.
        AppFileLog.log(
            AppFileLog.LogType.UserAction,
            "RMONHttpConnector Response code: $responseCode Response: $responseCode"
        )

        return HttpResponse.HttpResponseBuilder()
            .setSuccess(success)
            .setResponseCode(responseCode)
            .setMessage(jsonResponse)
            .build()
    }

    /**
     * Build the result from the response body; only a non-blank body with code 200 counts as success.
     *
     * @param jsonResponse
     * response body, may be null.
     * @param responseCode
     * Integer response code value of the request.
     * @return HttpResponse for the response
     */
    fun parseResponse(jsonResponse: String?, responseCode: Int): HttpResponse {
        //handle the empty response
        if (jsonResponse == null || jsonResponse.trim().isEmpty()) {
            // Passing "" rather than null keeps the builder from substituting the unknown error
            // text. For example, a 200 with body "   " gives success false and response "".
            return buildResult(false, "", responseCode)
        }

        // only return ok in the case of 200
        return buildResult(responseCode == 200, jsonResponse, responseCode)
    }

    /**
     * @param requestJson
     * JSON entity request param
     * @param headerDetails
     * header parameters for the API call.
     * @param url
     * The target address of the request.
     * @param verb
     * Http verb such as PUT,POST,GET or DELETE.
     * @return HttpResponse object containing responseCode, success, and response json string.
     */
    override fun sendJson(
        url: String,
        verb: Verb?,
        requestJson: String?,
        headerDetails: Map<String, String>
    ): HttpResponse {
        // Every exception is caught, so callers always get an HttpResponse and never see a throw
        // from the request.
        try {
            val okRequest = Request.Builder()
                .headers(buildHeaders(headerDetails))
                .url(url)

            // PUT and POST get a body only when the JSON is non-empty, sent with the verb asked for.
            // The media type comes from the Content-Type header and stays null when that header
            // is absent.
            if ((verb == Verb.PUT || verb == Verb.POST) && !requestJson.isNullOrEmpty()) {
                okRequest.method(verb.name, 
                    requestJson.toRequestBody(
                        headerDetails[RMONPatientOkHttpConnector.RequestHeaders.CONTENT_TYPE.key]?.let {
                            it.toMediaTypeOrNull()
                        }
                    )
                )
            } else if (verb == Verb.DELETE) {
                // Unlike PUT and POST, an empty string still becomes a body here. Only null JSON
                // sends DELETE without one.
                val body = requestJson?.let {
                    it.toRequestBody(
                        headerDetails[RMONPatientOkHttpConnector.RequestHeaders.CONTENT_TYPE.key]?.let { type ->
                            type.toMediaTypeOrNull()
                        }
                    )
                }
                okRequest.delete(body)
            } else if (verb != Verb.GET) {
                // GET requests carry no body; anything else left over is logged
                FileUtils.logMessage(
                    false,
                    AppFileLog.LogType.UserAction,
                    "Unrecognized HTTP verb: $verb"
                )
            }

            val request = okRequest.build()
            val response = FirebasePerfOkHttpClient.execute(OkHttpClientProvider.client.newCall(request))
            var responseCode = response.code

            var okJsonResult = response.body?.string()

            // Covers codes 300 to 399 with no body. For example, a 302 with a Location header
            // turns into a 200 whose response is the Location value. Without that header the 3xx
            // code is kept and the result fails.
            if (okJsonResult.isNullOrEmpty() && responseCode / 100 == 3) {
                AppLog.debug(TAG, "NetComm::Response in Location Header")
                okJsonResult = response.headers["Location"]
                if (!okJsonResult.isNullOrEmpty()) {
                    responseCode = 200
                }
            }

            // The body has already been read in full above, so it is only closed here.
            response.body?.close()

            // extract string response
            return parseResponse(okJsonResult, responseCode)
        } catch (e: Exception) {
            RMONApplication.reportError(e)
            e.printStackTrace()
            // Built without setSuccess, so success stays false. A null exception message becomes
            // the unknown error text.
            if (e is SSLHandshakeException || e is SSLPeerUnverifiedException) {
                AppFileLog.log(
                    AppFileLog.LogType.UserAction,
                    "RMONHttpConnector sendJson SSLHandshakeException Exception: $e"
                )
                var errorCode = ErrorType.SSL_HANDSHAKE_ERROR.httpCode
                val trustkitStatus = TrustKitWrapper.pattern
                val matcher: Matcher = trustkitStatus.matcher(e.toString())
                // matches() requires the whole exception string to fit the pattern, not just a
                // part of it.
                if (matcher.matches()) {
                    errorCode = ErrorType.SSL_PIN_VALIDATION.httpCode
                }

                return HttpResponse.HttpResponseBuilder()
                    .setResponseCode(errorCode)
                    .setMessage(e.message)
                    .build()
            }

            // Timeouts get their own error code. Any other exception maps to the general error
            // code.
            return if (e is SocketTimeoutException) {
                AppFileLog.log(
                    AppFileLog.LogType.UserAction,
                    "RMONHttpConnector timeout Exception: $e"
                )
                handleException(ErrorType.TIMEOUT.httpCode, e)
            } else {
                handleException(ErrorType.ERROR_GENERAL.httpCode, e)
            }
        }
    }

    /**
     * set the response code for the exception
     *
     * @param responseCode response code value of the request.
     * @param e Exception details
     * @return HttpResponse
     */
    private fun handleException(responseCode: Int, e: Exception): HttpResponse {
        AppFileLog.log(AppFileLog.LogType.UserAction, "RMONHttpConnector sendJson Exception: $e")
        return buildResult(false, e.message, responseCode)
    }

    /**
     * Convert the map to okhttp headers
     *
     * @param headers
     * map of the values to be converted to headers.
     * @return [Headers]
     */
    private fun buildHeaders(headers: Map<String, String>): Headers {
        val okHeaders = Headers.Builder()
        // Headers are added in the map's iteration order.
        for ((key, value) in headers) {
            okHeaders.add(key, value)
        }
        return okHeaders.build()
    }
}
