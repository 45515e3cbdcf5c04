/*
 * Single-instance HttpClient: sendJson ignores all its arguments and answers each call with
 * HttpResponse(false, 0, null), making no request.
 */
package com.dorvedor.testsupport.simulated

import com.dorvedor.mon.common.network.Verb
import com.dorvedor.mon.data.net.http.HttpClient
import com.dorvedor.mon.data.net.http.HttpResponse

enum class NullHttpClient : HttpClient {
    INSTANCE;

    override fun sendJson(url: String, verb: Verb?, requestJson: String?, headerDetails: Map<String, String>): HttpResponse = HttpResponse(false, 0, null)
}
