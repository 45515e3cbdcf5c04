/*
 * Runs one HTTP exchange as a task. The constructor packs verb, url, body and headers into a
 * CloudRequest; call() sends it through the HttpClient and turns the reply into an RMONResponse.
 * onResponse passes that result to the optional callback, so it only has something useful once
 * call() has produced a response.
 */
package com.dorvedor.mon.bluetooth

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.json.JsonString
import com.dorvedor.mon.common.network.Verb
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.common.tools.GsonFactory
import com.dorvedor.mon.data.executor.SingleTaskObserver
import com.dorvedor.mon.data.net.http.HttpResponse
import com.dorvedor.mon.data.net.http.HttpClient

/**
 * Sends a JSON request through the HTTP client and forwards the cloud response to the callback.
 */
class CloudCommTask(private val okHttpConnector: HttpClient, verb: Verb?, url: String?, data: String?, headers: Map<String, String>, private val responseCallback: ResponseCallback<JsonString>?) : SingleTaskObserver<JsonString>(TAG) {

    private val request: CloudRequest

    init {
        this.request = CloudRequest(verb, url, data, headers)
    }

    override fun call(): RMONResponse<JsonString>? {
        AppLog.debug("com.dorvedor.mon.net", "CloudCommTask::call for data : " + this.request.toJson())
        // A null url skips the send entirely, and call() then returns null.
        this.request.url?.run {
            val currentVerb: Verb? = this@CloudCommTask.request.verb
            val currentData: String? = this@CloudCommTask.request.data
            val currentHeaders: Map<String, String> = this@CloudCommTask.request.headers
            val response: HttpResponse = this@CloudCommTask.okHttpConnector.sendJson(this, currentVerb, currentData, currentHeaders)
            val isSuccess: Boolean = response.isSuccess
            val responseCode: Int = response.responseCode
            val responseContent: String? = response.response
            AppLog.debug("com.dorvedor.mon.net", "CloudCommTask::response code : " + responseCode)
            AppLog.debug("com.dorvedor.mon.net", "CloudCommTask::response content: " + responseContent)
            // A null body yields null even for a successful status. On failure the body becomes
            // the JsonString payload; on success it goes into the fourth string field and the
            // payload stays null. For example, a 404 with "{}" gives RMONResponse(false, 404, "",
            // "", JsonString("{}")).
            if (responseContent != null) {
                return if (!isSuccess) {
                    RMONResponse(false, responseCode, "", "", JsonString(responseContent))
                } else {
                    RMONResponse(true, responseCode, "", responseContent, null)
                }
            }
        }
        // Reached when the url or the response body is null.
        return null
    }

    override fun onResponse(response: RMONResponse<JsonString>) {
        // The callback is optional; with none, the response is dropped.
        if (responseCallback != null) {
            this.responseCallback.onResponse(response)
        }
    }

    internal inner class CloudRequest(verb: Verb?, url: String?, data: String?, headers: Map<String, String>) : JsonSerializable {
        val verb: Verb? = verb
        val url: String?
        val data: String?
        val headers: Map<String, String>

        init {
            this.url = url
            this.headers = headers
            this.data = data
        }

        /**
         * Gson writes all four fields, so the debug log in call() includes headers and body.
         */
        override fun toJson(): String {
            return GsonFactory.createGson().toJson(this)
        }
    }

    companion object {
        private const val TAG = "CLOUD_COMM_TAG"
    }
}
