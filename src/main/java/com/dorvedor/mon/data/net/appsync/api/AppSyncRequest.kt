/*
 * Base class for one AppSync operation: it runs the operation, follows its status events and turns
 * results or failures into a ResponseCallback answer. execute chooses the query or mutation path
 * through defaultAppSyncApi, and both paths use the callback from createCallback. That callback
 * drops server error results and empty cache answers seen before completion, and passes the rest
 * to the subclass's handleResponse. Failures, cancellations and mutation timeouts all go through
 * dispatchError and handleException, where ResponseErrorHandler may consume the mapped error. The
 * status field is shared by the callback, handleServerResult and dispatchError, which all read or
 * overwrite it.
 */
package com.dorvedor.mon.data.net.appsync.api

import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.Subscription
import com.apollographql.apollo.GraphQLCall
import com.apollographql.apollo.exception.ApolloCanceledException
import com.apollographql.apollo.exception.ApolloException
import com.apollographql.apollo.exception.ApolloHttpException
import com.apollographql.apollo.exception.ApolloNetworkException
import com.apollographql.apollo.exception.ApolloParseException
import com.apollographql.apollo.fetcher.ResponseFetcher
import com.dorvedor.bluetooth.util.TimeoutLooper
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.common.tools.GsonFactory
import com.dorvedor.mon.data.extensions.isNetworkFetch
import com.dorvedor.mon.data.graphql.toErrorResult
import com.dorvedor.mon.data.model.DebugErrors
import com.dorvedor.mon.data.net.patient.api.ResponseErrorHandler
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication

abstract class AppSyncRequest<D : Operation.Data, T, V : Operation.Variables, R : JsonSerializable>(
    val responseFetcherType: ResponseFetcher? = AppSyncResponseFetchers.NETWORK_FIRST,
    val responseCallback: ResponseCallback<R>?,
    protected val appComponent: AppServices = RMONApplication.requireFactory()
) {

    /**
     * Holds the call from the last execute, which cancelRequest cancels. It stays null before
     * execute and for subscriptions.
     */
    private var activeCall: GraphQLCall<T>? = null
    /**
     * Set only when a mutation is sent while online. Any response or failure cancels it.
     */
    private var timeoutTimer: TimeoutLooper? = null
    /**
     * Updated from onStatusEvent and forced to COMPLETED on the error paths. The callback reads it
     * to decide whether to filter empty cache answers and whether to replay the last response.
     */
    var status: GraphQLCall.StatusEvent = GraphQLCall.StatusEvent.SCHEDULED

    /**
     * Passed to mutate as refetch queries after a mutation; an empty array means none are
     * refetched.
     */
    protected open val queries: Array<Query<*, *, *>>
        get() = emptyArray()

    protected abstract val operation: Operation<D, T, V>

    /**
     * Empty cache answers are compared with this value. By default it comes from createEmptyData,
     * which returns null, so only null data counts as empty.
     */
    protected open val operationKey: T?
        get() = createEmptyData()

    /**
     * The data an empty cache answer is compared with, for requests that give no operationKey.
     */
    protected open fun createEmptyData(): T? = null

    protected abstract fun handleResponse(response: Response<T>)

    protected abstract fun updateCache(response: Response<T>? = null)

    /**
     * Reports the failure through a newly created callback, so its lastResponse is empty.
     * dispatchError then maps the ApolloCanceledException, and AppSyncErrorMapper turns it into
     * TIMEOUT.
     */
    fun cancelRequest(error: String) {
        activeCall?.cancel()
        createCallback().onFailure(ApolloCanceledException(error))
    }

    private fun cancelTimeout() {
        timeoutTimer?.cancel()
    }

    fun execute() {
        // When no API is available, the request does nothing and responseCallback is never called.
        val cache: AppSyncApi? = appComponent.defaultAppSyncApi
        if(cache == null){
            return
        }

        when(val operationInstance = operation){
            is Query<*, *, *> -> {
                // An offline NETWORK_ONLY query is switched to CACHE_ONLY so it can still answer.
                // Other fetchers run as given, and a null fetcher defaults to NETWORK_FIRST.
                val typeOverride = if (!appComponent.netUtil.isConnected()&& responseFetcherType == AppSyncResponseFetchers.NETWORK_ONLY) {
                    AppSyncResponseFetchers.CACHE_ONLY
                } else {
                    responseFetcherType
                }
                @Suppress("UNCHECKED_CAST")
                activeCall = cache.query(operationInstance as Query<D, T, V>, typeOverride ?: AppSyncResponseFetchers.NETWORK_FIRST, createCallback())

            }
            is Mutation<*, *, *> -> {
                // Start timeout only for mutations
                if (!appComponent.netUtil.isConnected()) {
                    // When offline, the cache is updated at once and no timer starts, but the
                    // mutation is still sent.
                    logMessage("Updating cache - no internet")
                    updateCache()
                } else {
                    startTimeout()
                }
                @Suppress("UNCHECKED_CAST")
                activeCall = cache.mutate(operationInstance as Mutation<D, T, V>,createCallback(),*queries)
            }
            is Subscription<*, *, *> -> {
                logMessage("TODO! AppSync subscriptions not implemented yet...")
            }
            else -> {
                logMessage("Invalid operation: $operationInstance")
            }
        }
    }

    private fun startTimeout() {
        // 30 seconds × 1000 gives the 30000 ms passed to TimeoutLooper.
        val timeoutSeconds = 30
        timeoutTimer = TimeoutLooper((timeoutSeconds * 1000).toLong()) {
            // If the timer fires while offline, only the cache is updated. If online, the request
            // is cancelled with the timeout code as its message.
            if (!appComponent.netUtil.isConnected()) {
                logMessage("Updating cache - timeout no internet")
                updateCache()
            } else {
                cancelRequest(ErrorType.TIMEOUT.httpCode.toString())
            }
        }
        timeoutTimer?.start()
    }

    open fun createCallback(): GraphQLCall.Callback<T> {
        return object : GraphQLCall.Callback<T>() {

            /**
             * Kept so that an answer delivered before COMPLETED can be replayed once the call
             * completes.
             */
            var lastResponse: Response<T>? = null

            override fun onResponse(response: Response<T>) {
                // Any response, even one dropped below, stops the mutation timeout.
                cancelTimeout()

                AppLog.debug("com.dorvedor.mon.net", "NetComm::Response: " + GsonFactory.createGson().toJson(response))

                lastResponse = response

                // handleServerResult returns true when it has already answered the callback or
                // ResponseErrorHandler consumed the error. In that case handleResponse is skipped.
                if (response.hasErrors() && handleServerResult(response)) {
                    RMONApplication.getInstance().trackEvent(DebugErrors.APPSYNC_TASK_11.toString())
                    return
                }

                // Before COMPLETED, a cache answer with null data or data equal to operationKey is
                // dropped. For example, an empty CACHE_ONLY result is held back, then replayed by
                // onStatusEvent at COMPLETED and handled normally.
                if (status != GraphQLCall.StatusEvent.COMPLETED && isEmptyCacheResponse(response)) {
                    logMessage("Received empty data from cache! Ignoring response: " + GsonFactory.createGson().toJson(response))
                    RMONApplication.getInstance().trackEvent(DebugErrors.APPSYNC_TASK_12.toString())
                    return
                }

                // Validation errors are only logged for analytics; the response is still passed to
                // handleResponse.
                val hasValidationError = response.errors().any { error ->
                    error.message()?.matches(validationErrorPattern) == true
                }

                if (hasValidationError) {
                    RMONApplication.logAnalyticsError(DebugErrors.APPSYNC_TASK_4)
                }

                logMessage("HandlingResponse[${status.name}]::" + response.data())
                handleResponse(response)
            }

            override fun onStatusEvent(event: GraphQLCall.StatusEvent) {
                // True only on the first change into COMPLETED, so a repeated COMPLETED event does
                // not replay the answer again.
                val notifyOnComplete = status != GraphQLCall.StatusEvent.COMPLETED && event == GraphQLCall.StatusEvent.COMPLETED
                AppLog.debug("com.dorvedor.mon.appsync", "${operation.name()}::" + event + " - notifyOnComplete:" + notifyOnComplete)
                // Set before the replay so the replayed onResponse sees COMPLETED and skips the
                // empty-cache filter.
                this@AppSyncRequest.status = event

                if (notifyOnComplete) {
                    lastResponse?.let {
                        onResponse(it)
                    }
                }
            }

            override fun onFailure(e: ApolloException) {
                cancelTimeout()
                AppLog.error("com.dorvedor.mon.net", "NetComm::Response ${operation.name()} ERROR: ${e.message}", e)
                dispatchError(e)
            }

            /**
             * An answer counts as empty only when it came from the cache and its data is null or
             * equals operationKey.
             */
            private fun isEmptyCacheResponse(response: Response<T>): Boolean {
                return response.fromCache()
                        && (response.data() == null || response.data() == operationKey)
            }
        }
    }

    /**
     * If it's a non-SUCCESS response, then we need to notify the callback.
     * Returns true if the response was handled here.
     */
    private fun handleServerResult(query: Response<T>): Boolean {
        // Without an error result, nothing is handled here and the normal response path continues.
        val errorResult = query.toErrorResult() ?: return false
        val responseError: ResponseError? = ResponseError.fromStringErrorCode(errorResult.errorCode)
        var errorMessage = ""

        if (responseError != null) {
            // The shared error handler may consume the error entirely
            val additionalInfo = errorResult.additionalInfo
            if (ResponseErrorHandler.handleResponseError(appComponent, responseError, additionalInfo, operation.name().name())) {
                RMONApplication.getInstance().trackEvent(DebugErrors.APPSYNC_TASK_13.toString())
                return true
            }

            when (responseError.errorType) {
                ErrorType.SERVICE_UNAVAILABLE -> {
                    // Prefer the server's localized message when available
                    errorMessage = errorResult.localizedError ?: (responseError?.stringErrorCode ?: "")
                }
                else -> {
                    // For other error types, the string error code doubles as the message.
                    errorMessage = responseError?.stringErrorCode ?: ""
                }
            }
        } else {
            // An unknown code is only logged here. If success is not true, the callback still gets
            // INVALID_DATA below.
            RMONApplication.logAnalyticsError(DebugErrors.APPSYNC_TASK_8)
        }

        // Anything other than an explicit success is reported as an error
        if (errorResult.success != true) {
            // Setting COMPLETED first makes the error response read as completed. It also stops a
            // later COMPLETED status event from replaying lastResponse.
            status = GraphQLCall.StatusEvent.COMPLETED
            var errorContentSuccess = status
            if (responseCallback != null) {
                val error = responseError ?: ResponseError.INVALID_DATA
                responseCallback.onResponse(
                    AppSyncResponse.fromResponseError<R>(
                        errorContentSuccess, error, errorMessage, null
                    )
                )
            }
            // The tracked event name ends with the HTTP code, or with "null" when the code was not
            // recognized.
            RMONApplication.getInstance().trackEvent(DebugErrors.APPSYNC_TASK_14.toString() + "_" + responseError?.errorType?.httpCode)
            return true
        }

        // An error result marked as successful falls through to normal handling.
        return false
    }

    protected fun handleException(exception: ApolloException) {
        // dispatchError has already set status to COMPLETED, so the mapped response carries that
        // status unless the mapper overrides it.
        val response: AppSyncResponse<R> = AppSyncErrorMapper.toResponse(status, exception)

        logMessage("Handling exception $exception :: response $response")

        val errorCode = response.errorCode
        val responseError: ResponseError? =
            ResponseError.resolve(errorCode, response.stringErrorCode)
        if (responseError != null) {
            val operationClass = operation.name().name()
            if (ResponseErrorHandler.handleResponseError(appComponent, responseError, null, operationClass)) {
                return // No need to notify the callback
            }

            // Reset the cache corruption counter after a network fetch
            if (responseFetcherType?.isNetworkFetch == true) {
                appComponent.deviceSettings.putInt(
                    "com.dorvedor.mon.app.preferences.cache_corrupted_error_count",
                    0
                )
            }
        } else {
            RMONApplication.logAnalyticsError(DebugErrors.APPSYNC_TASK_6)
        }

        // Reached when the handler did not consume the error, including errors that could not be
        // resolved.
        responseCallback?.onResponse(response)
    }

    fun logMessage(message: String) {
        AppLog.debug("com.dorvedor.mon.appsync", "${operation.name()} $message")
    }

    /**
     * Every branch ends in handleException and differs only in its log text. COMPLETED is set
     * first so that later status events do not replay an earlier answer.
     */
    fun dispatchError(exception: ApolloException) {
        status = GraphQLCall.StatusEvent.COMPLETED

        when(exception) {
            is ApolloHttpException ->{
                logMessage("HTTP Error::" + exception.message())
                handleException(exception)
            }
            is ApolloNetworkException ->{
                logMessage("Network Exception::$exception")
                handleException(exception)
            }
            is ApolloParseException ->{
                logMessage("Parse Exception::$exception")
                handleException(exception)
            } is ApolloCanceledException ->{
                logMessage("Cancelled Exception::$exception")
                handleException(exception)
            }
            else -> {
                logMessage("Generic Exception::$exception")
                handleException(exception)
            }
        }
    }

    companion object {
        /**
         * Must match the whole error message, which has to begin with "Validation error of type ".
         */
        private val validationErrorPattern = "Validation error of type .*".toRegex()
    }
}
