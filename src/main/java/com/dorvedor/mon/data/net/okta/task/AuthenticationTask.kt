/*
 * Sends the user's email and password as JSON to the Okta authn endpoint and parses the reply into
 * credentials. getJsonBody calls getDeviceToken, which reads the device token from the key store
 * or creates and stores one. As a result, the same token is sent on every login from this install.
 * parseJson fills in an absolute expiry when the server returns only a lifetime.
 */
package com.dorvedor.mon.data.net.okta.task

import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.common.security.KeyStoreController
import com.dorvedor.mon.data.net.okta.api.OktaCommand
import com.dorvedor.mon.data.net.okta.api.OktaTask
import com.dorvedor.mon.data.net.okta.response.OktaCredentialsResponse
import com.dorvedor.mon.data.net.patient.api.RMONPatientOkHttpConnector.RequestHeaderValues
import com.dorvedor.mon.data.net.patient.api.RMONPatientOkHttpConnector.RequestHeaders
import com.dorvedor.mon.data.net.patient.api.UrlResolver.OktaKey
import com.dorvedor.mon.data.net.util.UrlUtils
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import org.joda.time.DateTime
import org.json.JSONObject
import java.util.UUID

/**
 * Okta Authenticate User endpoint
 * */

class AuthenticationTask(
    private val email: String,
    private val password: String,
    appComponent: AppServices = RMONApplication.requireFactory(),
    callback: ResponseCallback<OktaCredentialsResponse>,
    private val keyStoreController: KeyStoreController = KeyStoreController.INSTANCE
) : OktaTask<OktaCredentialsResponse>(OktaCommand.AUTHENTICATE, callback, appComponent) {

    override fun getHeaders() = hashMapOf(
        RequestHeaders.CONTENT_TYPE.key to RequestHeaderValues.CONTENT_TYPE_JSON.value,
        RequestHeaders.ACCEPT.key to RequestHeaderValues.CONTENT_TYPE_JSON.value
    )

    override fun getJsonBody(): String {
        // JSONObject turns the nested maps into nested objects, so options and context become
        // sub-objects of the body.
        val dataDict = HashMap<String, Any>().apply {
            put("username", email)
            put("password", password)
            put("options", HashMap<String, Any>().apply {
                put("multiOptionalFactorEnroll", true)
                put("warnBeforePasswordExpired", false)
            })
            put("context", HashMap<String, Any>().apply {
                put("deviceToken", getDeviceToken())
            })
        }

        // A second JSONObject is built for the log and only its password is masked, so the body
        // returned below keeps the real password.
        AppLog.debug("com.dorvedor.mon.net", "AuthenticationTask json: ${JSONObject(dataDict).apply { put("password", "***") }}")
        return JSONObject(dataDict).toString()
    }

    override fun getUrl(): String = UrlUtils.toHttpUrl(baseUrl)?.newBuilder()
        ?.addPathSegment(OktaKey.API_PATH.param)
        ?.addPathSegment(OktaKey.VERSION.param)
        ?.addPathSegment(OktaKey.AUTHN_PATH.param)
        ?.build()
        ?.toString()
        ?.also {
            AppLog.debug("com.dorvedor.mon.net", "AuthenticationTask url:$it")
        } ?: ""

    // Returns the stored device token, creating and storing a new one when none exists
    private fun getDeviceToken(): String {
        var token = keyStoreController.readKey(RMONApplication.getInstance(), "deviceToken")
        // An empty read means no token is stored yet. The new token is a random UUID with its
        // hyphens removed, which is 32 hex characters.
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString().replace("-", "")
            keyStoreController.storeKey(RMONApplication.getInstance(), token, "deviceToken")
        }
        return token
    }

    override fun parseJson(json: String) =
        OktaCredentialsResponse.fromJson(json).apply {
            // The expiry is derived only when the server gave a lifetime but no absolute time. For
            // example, expiresIn 3600 parsed at 10:00 gives expiresAt 11:00 on the device clock.
            if (expiresAt == null && expiresIn != null) {
                expiresAt = DateTime().plusSeconds(expiresIn!!)?.toDate()
            }
        }
}
