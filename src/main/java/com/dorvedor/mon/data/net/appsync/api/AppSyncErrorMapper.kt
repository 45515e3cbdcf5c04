/*
 * Turns an Apollo failure into a failed AppSyncResponse that callers handle like any other answer.
 * toResponse reports the exception, then tests a fixed chain of cases and the first match wins: an
 * Okta cause, HTTP status, network failure, cancellation, cache-miss text, timeout-code text, then
 * certificate pin failure. Anything else becomes a generic error with code 0.
 * isPinValidationFailure is the last test in that chain and looks through the whole cause chain,
 * not just the top exception.
 */
package com.dorvedor.mon.data.net.appsync.api

import com.apollographql.apollo.GraphQLCall
import com.apollographql.apollo.exception.ApolloCanceledException
import com.apollographql.apollo.exception.ApolloException
import com.apollographql.apollo.exception.ApolloHttpException
import com.apollographql.apollo.exception.ApolloNetworkException
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.data.net.okta.response.OktaException
import com.dorvedor.mon.data.net.trustkit.TrustKitWrapper
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.myair.canada.R
import javax.net.ssl.SSLPeerUnverifiedException

class AppSyncErrorMapper {

    companion object {
        /**
         * Walks from the given throwable through each cause until it reaches null. Returns true at
         * the first SSLPeerUnverifiedException or the first message fitting
         * TrustKitWrapper.pattern. A null input gives false.
         */
        internal fun isPinValidationFailure(throwable: Throwable?): Boolean {
            var e = throwable
            while (e != null) {
                if (e is SSLPeerUnverifiedException) {
                    return true
                }

                // A null message is tested as an empty string; matches() needs the whole message
                // to fit the pattern, not just part of it.
                val pinMatcher = TrustKitWrapper.pattern.matcher(e.message ?: "")
                if (pinMatcher.matches()) {
                    return true
                }
                e = e.cause
            }

            return false
        }

        internal fun <T : JsonSerializable> toResponse(
            status: GraphQLCall.StatusEvent,
            exception: ApolloException
        ): AppSyncResponse<T> {
            // Every exception is reported before it is mapped, including ones that end up as plain
            // cache misses.
            RMONApplication.reportError(exception)

            val response: AppSyncResponse<T>

            val cause = exception.cause
            // The cause is checked before the exception's own type, so an OktaException wrapped in
            // any Apollo exception keeps its own response error.
            if (cause is OktaException) {
                response = AppSyncResponse.fromResponseError<T>(
                    status,
                    cause.responseError,
                    "",
                    null
                )
            } else if (exception is ApolloHttpException) {
                val errorCode = exception.code()
                val errorMessage = exception.message
                response = AppSyncResponse.error<T>(
                    status,
                    errorCode,
                    "",
                    errorMessage?: "",
                    null
                )
            } else if (exception is ApolloNetworkException) {
                response = AppSyncResponse.fromResponseError<T>(
                    status,
                    ResponseError.NO_INTERNET,
                    "",
                    null
                )
            } else if (exception is ApolloCanceledException) {
                response = AppSyncResponse.fromResponseError<T>(
                    status,
                    ResponseError.TIMEOUT,
                    "",
                    null
                )
            } else if (exception.message?.contains("Cache miss", true) == true) {
                response = AppSyncResponse.fromResponseError<T>(
                    status,
                    ResponseError.CACHE_MISS,
                    "",
                    null
                )
            } else if (exception.message == ErrorType.TIMEOUT.httpCode.toString()) {
                response = AppSyncResponse.fromResponseError<T>(
                    status,
                    ResponseError.TIMEOUT,
                    "",
                    null
                )
            } else if (isPinValidationFailure(exception)) {
                // The status is set to COMPLETED here instead of the passed-in status, so
                // isCompleted() is true for pin failures.
                response = AppSyncResponse.fromResponseError<T>(
                    GraphQLCall.StatusEvent.COMPLETED,
                    ResponseError.SSL_PIN_VALIDATION,
                    "",
                    null
                )
            } else {
                AppLog.debug("com.dorvedor.mon.appsync", "Unknown error response::" + exception)
                // Error code 0 marks an unclassified failure. When the exception has no message,
                // the localized general error text is used.
                response = AppSyncResponse.error<T>(
                    status,
                    0,
                    "",
                    exception.message ?: RMONApplication.getInstance().getString(R.string.error_general),
                    null
                )
            }

            return response
        }
    }
}
