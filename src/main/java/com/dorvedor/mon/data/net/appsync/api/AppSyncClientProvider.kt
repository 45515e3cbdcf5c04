package com.dorvedor.mon.data.net.appsync.api

import android.content.Context
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient
import com.amazonaws.mobileconnectors.appsync.PersistentMutationsCallback
import com.amazonaws.mobileconnectors.appsync.PersistentMutationsError
import com.amazonaws.mobileconnectors.appsync.PersistentMutationsResponse
import com.amazonaws.regions.Regions
import com.apollographql.apollo.cache.normalized.f
import com.apollographql.apollo.cache.normalized.g
import com.apollographql.apollo.cache.normalized.lru.c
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
import com.dorvedor.mon.data.repository.shared.LogoutSharedRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import java.util.concurrent.TimeUnit
import okhttp3.a0
import okhttp3.b0
import okhttp3.d0
import okhttp3.e0
import okhttp3.w
import okhttp3.z

class AppSyncClientProvider(private val context: Context, private val appComponent: AppServices) {

    private var client: AppSyncGraphQlClient? = null

    // Adds the auth headers to each request; token failures become a synthetic error response
    private fun intercept(chain: w.a): d0 {
        return try {
            // Runs for every request, so fetchAccessToken is called on each call.
            val headers = buildAuthHeaders(appComponent)
            chain.a(chain.c().addHeaders(headers))
        } catch (e: OktaException) {
            // Only OktaException is caught here. The request is never sent; the call gets a
            // response with the mapped code, typeName as message and an empty body, for example
            // 401 "unauthorized" or 901 "oktaNotAvailable".
            return d0.a().s(chain.c())
                    .q(a0.HTTP_1_1)
                    .g(e.responseError.errorType.httpCode)
                    .n(e.responseError.errorType.typeName)
                    .b(e0.a("", null))
                    .c()
        }
    }

    private fun b0.addHeaders(appSyncHeaders: Map<String, String>) = i()
            .also { builder -> appSyncHeaders.forEach { builder.a(it.key, it.value) } }
            .also { AppLog.debug("com.dorvedor.mon.net", "AppSync::Request Headers: " + GsonFactory.createGson().toJson(appSyncHeaders)) }
            .b()

    private fun createCacheFactory(useDbEncryption: Boolean): g<f> {
        return if (useDbEncryption) {
            SecureRecordFieldAdapterFactory(AppSyncEncryptedSqlHelper.getInstance(context))
        } else {
            // In-memory LRU cache capped at 10 * 1024 * 1024 = 10,485,760 bytes.
            c(com.apollographql.apollo.cache.normalized.lru.a.a()
                    .b(10 * 1024 * 1024.toLong())
                    .a())
        }
    }

    /**
     * Reuses the cached client unless forceInit is set or none exists yet. A forced rebuild
     * replaces the cached one only if creation succeeds.
     */
    fun getClient(forceInit: Boolean): AppSyncApi? {
        if (!forceInit && client != null)
            return client
        return createClient(context)
    }

    /**
     * All three instance values must be non-empty or no client is built. On either failure path
     * null is returned and the field keeps any client built earlier.
     */
    private fun createClient(context: Context): AppSyncGraphQlClient? {
        val appSyncUrl = appComponent.getDataController().getInstanceInfo()?.appSyncUrl
        val appSyncRegion = appComponent.getDataController().getInstanceInfo()?.appSyncRegion
        val appSyncApiKey = appComponent.getDataController().getInstanceInfo()?.appSyncApiKey

        if (appSyncUrl.isNullOrEmpty() || appSyncRegion.isNullOrEmpty() || appSyncApiKey.isNullOrEmpty()) {
            handleError(errors = DebugErrors.APPSYNC_TASK_2, message = "Required instanceInfo missing")
            return null
        }
        return try {
            client = AppSyncGraphQlClient(AWSAppSyncClient.b()
                    .c(context)
                    .h(appSyncUrl)
                    .g(Regions.fromName(appSyncRegion))
                    .a { appSyncApiKey }
                    .e(
                            z().z()
                                    .a { chain -> intercept(chain) }
                                    .e(30, TimeUnit.SECONDS)
                                    .Z(20, TimeUnit.SECONDS)
                                    .N(30, TimeUnit.SECONDS)
                                    .O(true)
                                    .c())
                    .d(createCacheFactory(false))
                    .f(PersistentMutationsLogger())
                    .b())
            client
        } catch (e: Exception) {
            handleError(e, message = "Exception initializing client: $e")
            null
        }
    }

    /**
     * Ends the session after reporting, but only for a logged-in user and only while the logout
     * repository is not already loading, so repeated failures don't start a second logout.
     */
    private fun handleError(e : Exception? = null, errors : DebugErrors? = null, message: String) {
        RMONApplication.reportError(e)
        RMONApplication.logError(errors)
        AppFileLog.log(AppFileLog.LogType.Net, message)

        val sessionRepo = appComponent.getSharedRepositories().getRepository(SharedId.LOGGED_OUT) as LogoutSharedRepository
        if (!sessionRepo.isLoading) {
            if (sessionRepo.isLoggedIn) {
                sessionRepo.logout(AnalyticsEvent.ParamValue.NETWORK_INITIATED, false)
            }
        }
    }

    /**
     * Only logs the outcome of persisted mutations; nothing is retried here.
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
        @Throws(OktaException::class)
        fun buildAuthHeaders(appComponent: AppServices): Map<String, String> {
            // Starts from the JSON headers and sets the authorization header last, so it replaces
            // any value from getJsonHeaders.
            val headers = RMONPatientOkHttpConnector.getJsonHeaders(true).toMutableMap()

            val accessToken = fetchAccessToken(appComponent)

            headers[RMONPatientOkHttpConnector.RequestHeaders.AUTHORIZATION_TOKEN.key] = accessToken
            return headers
        }

        /**
         * Missing credentials fail with UNAUTHORIZED before any refresh is tried. Refresh results
         * map as follows: NO_ERROR gives the token, a connector failure gives OKTA_NOT_AVAILABLE
         * (901), an SSL failure gives SSL_PIN_VALIDATION (1100), and anything else gives
         * UNAUTHORIZED (401).
         */
        @Throws(OktaException::class)
        private fun fetchAccessToken(appComponent: AppServices): String {
            val syncController = appComponent.getSyncController()
            val refreshDelegate = RefreshTokenDelegate(syncController, appComponent.getOktaConnector())

            val currentCredentials = syncController.credentials
                ?: run {
                    RMONApplication.logAnalyticsError(DebugErrors.CREDENTIALS_ERROR_11)
                    throw OktaException(ResponseError.UNAUTHORIZED)
                }

            val result = refreshDelegate.refreshToken(currentCredentials, false)

            // Logged for every result, success included.
            RMONApplication.logAnalyticsMessage(DebugErrors.CREDENTIALS_ERROR_12.toString() + "_" + result.first)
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
