/*
 * Supplies one shared OkHttpClient, built on first access, that does not follow redirects and
 * times out connects and reads after 30 seconds.
 */
package com.dorvedor.mon.data.net.http

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

object OkHttpClientProvider {

    /**
     * First access also creates the shared TrustKitWrapper, whose interceptor runs at network
     * level.
     */
    val client: OkHttpClient by lazy {
        val logging = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.NONE
        }

        OkHttpClient()
            .newBuilder()
            .followRedirects(false)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(logging)
            .addNetworkInterceptor(HttpClient.getTrustKitClient().interceptor())
            .build()
    }
}
