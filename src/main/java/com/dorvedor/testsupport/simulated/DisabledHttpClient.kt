/*
 * Implements HttpClient as one enum instance whose sendJson sends nothing and returns
 * HttpResponse(false, 0, null) for every input.
 */
package com.dorvedor.testsupport.simulated

import com.dorvedor.mon.common.network.Verb
import com.dorvedor.mon.data.net.http.HttpClient
import com.dorvedor.mon.data.net.http.HttpResponse

enum class DisabledHttpClient : HttpClient {
    INSTANCE;

    override fun sendJson(url: String, verb: Verb?, requestJson: String?, headerDetails: Map<String, String>): HttpResponse = HttpResponse(false, 0, null)
}
