/*
 * Holds the outcome of an HTTP request and builds it through HttpResponseBuilder, whose unset
 * fields default to failure, code 0 and the localized unknown-error message.
 */
package com.dorvedor.mon.data.net.http

import com.dorvedor.mon.common.tools.gson
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.myair.canada.R

/**
 * Model object for holding the result of an HTTP Request.
 *
 */
data class HttpResponse(
    var isSuccess: Boolean,
    var responseCode: Int,
    var response: String?,
) {
    /**
     * Serializes all three fields to JSON with the shared gson instance.
     */
    override fun toString(): String {
        return gson.toJson(this)
    }

    /**
     * Quick and dirty Builder for constructing an HttpResponse
     */
    class HttpResponseBuilder {
        private var success: Boolean = false
        private var responseCode: Int = 0
        private var message: String? = null

        fun build(): HttpResponse {
            // A null message, including one set explicitly through setMessage(null), is replaced
            // with the unknown_error string, so a response built here is never null.
            if (message == null) {
                val context = RMONApplication.getInstance()
                message = context.getString(R.string.unknown_error)
            }

            return HttpResponse(
                success,
                responseCode,
                message!!,
            )
        }

        fun setResponseCode(responseCode: Int): HttpResponseBuilder {
            this.responseCode = responseCode
            return this
        }

        /**
         * Later calls overwrite earlier ones; only the last value reaches build().
         */
        fun setMessage(message: String?): HttpResponseBuilder {
            this.message = message
            return this
        }

        fun setSuccess(success: Boolean): HttpResponseBuilder {
            this.success = success
            return this
        }
    }
}
