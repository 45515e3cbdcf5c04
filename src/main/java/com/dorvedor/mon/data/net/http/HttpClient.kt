/*
 * Declares the JSON request contract and lazily creates one shared TrustKitWrapper, registered
 * with the application instance.
 */
package com.dorvedor.mon.data.net.http

import com.dorvedor.mon.common.network.Verb
import com.dorvedor.mon.data.net.trustkit.TrustKitWrapper
import com.dorvedor.mon.presentation.ui.base.RMONApplication

interface HttpClient {
    fun sendJson(
        url: String,
        verb: Verb?,
        requestJson: String?,
        headerDetails: Map<String, String>
    ): HttpResponse

    companion object {
        private var trustKitClient: TrustKitWrapper? = null

        fun getTrustKitClient(): TrustKitWrapper {
            return trustKitClient ?: run {
                val newTrustKitClient = TrustKitWrapper()
                // If register throws, the exception is printed and the wrapper is still cached and
                // returned, so registration is attempted only once.
                try {
                    newTrustKitClient.register(RMONApplication.getInstance())
                }catch (e: Exception){
                    e.printStackTrace()
                }
                trustKitClient = newTrustKitClient
                newTrustKitClient
            }
        }
    }
}
