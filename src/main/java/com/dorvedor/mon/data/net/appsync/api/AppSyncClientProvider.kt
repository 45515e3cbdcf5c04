/*
 * Builds an AppSync GraphQL client from the instance info held by the data controller, wraps it as
 * an AppSyncApi and keeps it for reuse until a caller forces a rebuild. Each HTTP request the
 * client sends passes through an OkHttp interceptor that gets an access token and adds the JSON
 * and authorization headers. A token failure becomes a synthetic response carrying the error's
 * code, not a thrown exception. If the URL, region or API key is missing, or building the client
 * throws, the error is reported, a logged-in user is logged out and getClient returns null.
 */
package com.dorvedor.mon.data.net.appsync.api

import android.content.Context
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient
import com.amazonaws.mobileconnectors.appsync.PersistentMutationsCallback
import com.amazonaws.mobileconnectors.appsync.PersistentMutationsError
import com.amazonaws.mobileconnectors.appsync.PersistentMutationsResponse
import com.amazonaws.regions.Regions
import com.apollographql.apollo.cache.normalized.NormalizedCache
import com.apollographql.apollo.cache.normalized.NormalizedCacheFactory
import com.apollographql.apollo.cache.normalized.lru.EvictionPolicy
import com.apollographql.apollo.cache.normalized.lru.LruNormalizedCacheFactory
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.tools.GsonFactory
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.model.DebugErrors
import com.dorvedor.mon.data.net.appsync.api.secure.AppSyncEncryptedSqlHelper
import com.dorvedor.mon.data.net.appsync.api.secure.SecureRecordFieldAdapterFactory
import com.dorvedor.mon.data.net.okta.response.OktaException
import com.dorvedor.mon.data.net.patient.api.RMONPatientOkHttpConnector
import com.dorvedor.mon.data.net.patient.api.RefreshTokenDelegate
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.SessionRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class AppSyncClientProvider(private val context: Context, private val appComponent: AppServices) {

    /**
     * Set only by a successful createClient. A failed rebuild leaves any earlier client here, so
     * that call returns null but a later getClient(false) returns the old client again.
     */
    private var client: AppSyncGraphQlClient? = null

    // Adds the auth headers to each request; token failures become a synthetic error response
    private fun intercept(chain: Interceptor.Chain): Response {
        return try {
            // Token lookup and refresh run before chain.proceed, so a failing token means the
            // request never reaches the network.
            val headers = buildAuthHeaders(appComponent)
            chain.proceed(chain.request().addHeaders(headers))
        } catch (e: OktaException) {
            // Code and message come from the exception's ResponseError via its ErrorType. For
            // example, an SSL_PIN_VALIDATION failure yields code 1100 with message
            // "sslPinValidation", and UNAUTHORIZED yields 401 with "unauthorized". The body is
            // empty.
            return Response.Builder().request(chain.request())
                    .protocol(Protocol.HTTP_1_1)
                    .code(e.responseError.errorType.httpCode)
                    .message(e.responseError.errorType.typeName)
                    .body("".toResponseBody(null))
                    .build()
        }
    }

    /**
     * addHeader appends to any same-named header already on the request rather than replacing it.
     * Only the header names are logged, so the token value stays out of the debug log.
     */
    private fun Request.addHeaders(appSyncHeaders: Map<String, String>) = newBuilder()
            .also { builder -> appSyncHeaders.forEach { builder.addHeader(it.key, it.value) } }
            .also { AppLog.debug("com.dorvedor.mon.net", "AppSync::Request Headers: " + GsonFactory.createGson().toJson(appSyncHeaders.keys)) }
            .build()

    /**
     * True selects the encrypted SQL-backed record factory. False selects an in-memory LRU cache
     * capped at 10 * 1024 * 1024 = 10,485,760 bytes, which is the branch createClient uses.
     */
    private fun createCacheFactory(useDbEncryption: Boolean): NormalizedCacheFactory<out NormalizedCache> {
        return if (useDbEncryption) {
            SecureRecordFieldAdapterFactory(AppSyncEncryptedSqlHelper.create(context))
        } else {
            LruNormalizedCacheFactory(EvictionPolicy.builder()
                    .maxSizeBytes(10 * 1024 * 1024.toLong())
                    .build())
        }
    }

    fun getClient(forceInit: Boolean): AppSyncApi? {
        // Any null client, or forceInit set to true, leads to a full rebuild from the current
        // instance info.
        if (!forceInit && client != null)
            return client
        return createClient(context)
    }

    private fun createClient(context: Context): AppSyncGraphQlClient? {
        val appSyncUrl = appComponent.dataController.getInstanceInfo()?.appSyncUrl
        val appSyncRegion = appComponent.dataController.getInstanceInfo()?.appSyncRegion
        val appSyncApiKey = appComponent.dataController.getInstanceInfo()?.appSyncApiKey

        // All three values must be present and non-empty. If any is missing, the error path runs,
        // which can log the user out.
        if (appSyncUrl.isNullOrEmpty() || appSyncRegion.isNullOrEmpty() || appSyncApiKey.isNullOrEmpty()) {
            handleError(errors = DebugErrors.APPSYNC_TASK_2, message = "Required instanceInfo missing")
            return null
        }
        return try {
            // Regions.fromName throws for an unknown region name, and that lands in the catch
            // below. The timeouts are 30 s to connect, 20 s to write and 30 s to read, and failed
            // connections are retried.
            client = AppSyncGraphQlClient(AWSAppSyncClient.builder()
                    .context(context)
                    .serverUrl(appSyncUrl)
                    .region(Regions.fromName(appSyncRegion))
                    .apiKey { appSyncApiKey }
                    .okHttpClient(
                            OkHttpClient().newBuilder()
                                    .addInterceptor { chain -> intercept(chain) }
                                    .connectTimeout(30, TimeUnit.SECONDS)
                                    .writeTimeout(20, TimeUnit.SECONDS)
                                    .readTimeout(30, TimeUnit.SECONDS)
                                    .retryOnConnectionFailure(true)
                                    .build())
                    .normalizedCache(createCacheFactory(false))
                    .persistentMutationsCallback(PersistentMutationsLogger())
                    .build())
            client
        } catch (e: Exception) {
            handleError(e, message = "Exception initializing client: $e")
            null
        }
    }

    /**
     * The exception and the debug error are each optional. After logging, the user is logged out
     * only if the session repository is not loading and reports a logged-in user, so a session
     * that is already logged out or still loading is left alone.
     */
    private fun handleError(e : Exception? = null, errors : DebugErrors? = null, message: String) {
        RMONApplication.reportError(e)
        RMONApplication.logError(errors)
        AppFileLog.log(AppFileLog.LogType.Net, message)

        val sessionRepo = appComponent.sharedRepositories.getRepository(SharedId.LOGGED_OUT) as SessionRepository
        if (!sessionRepo.isLoading) {
            if (sessionRepo.isLoggedIn()) {
                sessionRepo.performLogout(AnalyticsEvent.ParamValue.NETWORK_INITIATED, false)
            }
        }
    }

    /**
     * Only writes persistent mutation results and failures to the debug log.
     */
    class PersistentMutationsLogger : PersistentMutationsCallback {
        override fun onResponse(response: PersistentMutationsResponse) {
            AppLog.debug("com.dorvedor.mon.appsync", "PersistentMutationsCallback onResponse:: $response")
        }

        override fun onFailure(error: PersistentMutationsError) {
            AppLog.debug("com.dorvedor.mon.appsync", "PersistentMutationsCallback onFailure:: $error")
        }
    }

    companion object {
        /**
         * Called by the interceptor on every request, so every request goes through a credential
         * read and refresh check.
         */
        @Throws(OktaException::class)
        fun buildAuthHeaders(appComponent: AppServices): Map<String, String> {
            // Starts from the JSON headers and sets the authorization header last, so it replaces
            // any value from buildHeaders.
            val headers = RMONPatientOkHttpConnector.buildHeaders(true).toMutableMap()

            val accessToken = fetchAccessToken(appComponent)

            headers[RMONPatientOkHttpConnector.RequestHeaders.AUTHORIZATION_TOKEN.key] = accessToken
            return headers
        }

        @Throws(OktaException::class)
        private fun fetchAccessToken(appComponent: AppServices): String {
            val syncController = appComponent.syncController
            val refreshDelegate = RefreshTokenDelegate(syncController, appComponent.oktaConnector)

            // If no credentials are stored, the code logs an analytics error and fails as
            // UNAUTHORIZED without trying a refresh.
            val currentCredentials = syncController.getCredentials()
                ?: run {
                    RMONApplication.logAnalyticsError(DebugErrors.CREDENTIALS_ERROR_11)
                    throw OktaException(ResponseError.UNAUTHORIZED)
                }

            val result = refreshDelegate.refreshToken(currentCredentials, false)

            RMONApplication.logEvent(DebugErrors.CREDENTIALS_ERROR_12.toString() + "_" + result.first)
            // NO_ERROR returns the token. HTTP_ERROR_CONNECTOR becomes OKTA_NOT_AVAILABLE (code
            // 901) and SSL_ERROR becomes SSL_PIN_VALIDATION (code 1100). Any other result becomes
            // UNAUTHORIZED (401).
            when (result.first) {
                RefreshTokenDelegate.Error.NO_ERROR -> {
                    return result.second
                }
                RefreshTokenDelegate.Error.HTTP_ERROR_CONNECTOR -> {
                    throw OktaException(ResponseError.OKTA_NOT_AVAILABLE)
                }
                RefreshTokenDelegate.Error.SSL_ERROR -> {
                    throw OktaException(ResponseError.SSL_PIN_VALIDATION)
                }
                else -> {
                    throw OktaException(ResponseError.UNAUTHORIZED)
                }
            }
        }
    }
}
