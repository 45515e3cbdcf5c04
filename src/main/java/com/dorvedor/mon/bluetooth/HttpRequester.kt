/*
 * Sends HTTP requests in the background and reports whether the phone has a connected network.
 * sendRequest wraps its arguments in a CloudCommTask and runs it on the network IO executor, so it
 * returns at once and the response callback is left to that task.
 */
package com.dorvedor.mon.bluetooth

import android.content.Context
import android.net.ConnectivityManager
import com.dorvedor.mon.common.model.json.JsonString
import com.dorvedor.mon.common.network.Verb
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.executor.AppExecutors
import com.dorvedor.mon.data.model.DebugErrors
import com.dorvedor.mon.data.net.http.HttpClient
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class HttpRequester(private val okHttpConnector: HttpClient,
                    private val appExecutors: AppExecutors
) {

    fun sendRequest(
            verb: Verb?,
            urlString: String?,
            body: String?,
            headers: Map<String, String>,
            responseCallback: ResponseCallback<JsonString>?
    ) {
        val httpRequest = CloudCommTask(okHttpConnector, verb, urlString, body, headers, responseCallback)
        appExecutors.networkIO.execute(httpRequest)
    }

    /**
     * Returns false when the connectivity service is unavailable, there is no active network, or
     * any exception occurs, and true only when the active network reports itself connected.
     */
    fun isNetworkConnected(): Boolean {
        var isConnected = false
        try {
            val connManager = RMONApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            if(connManager == null){
                RMONApplication.logAnalyticsError(DebugErrors.NETWORK_ERROR_1)
                return false
            }

            val networkInfo = connManager.activeNetworkInfo
            isConnected = networkInfo != null && networkInfo.isConnected
        } catch (e: Exception) {
            RMONApplication.reportError(e)
        }

        return isConnected
    }

}
