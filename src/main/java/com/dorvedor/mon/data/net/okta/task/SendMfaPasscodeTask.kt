/*
 * Posts to the verify endpoint of one MFA factor within an authentication transaction, using the
 * path api/version/authn/factors/{factorId}/verify. The body holds only the state token. The reply
 * is parsed as credentials, with an absolute expiry derived when only a lifetime is present.
 */
package com.dorvedor.mon.data.net.okta.task

import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.okta.api.OktaCommand
import com.dorvedor.mon.data.net.okta.api.OktaTask
import com.dorvedor.mon.data.net.okta.response.OktaCredentialsResponse
import com.dorvedor.mon.data.net.patient.api.RMONPatientOkHttpConnector.RequestHeaderValues
import com.dorvedor.mon.data.net.patient.api.RMONPatientOkHttpConnector.RequestHeaders
import com.dorvedor.mon.data.net.patient.api.UrlResolver.OktaKey
import com.dorvedor.mon.data.net.util.UrlUtils
import com.dorvedor.mon.factory.AppServices
import org.joda.time.DateTime
import org.json.JSONObject

/**
* Okta MFA factor verify endpoint
* */

class SendMfaPasscodeTask(
    private val stateToken: String,
    private val factorId: String,
    appComponent: AppServices,
    callback: ResponseCallback<OktaCredentialsResponse>
) : OktaTask<OktaCredentialsResponse>(OktaCommand.AUTHENTICATE_MFA_REQUIRED, callback, appComponent) {

    override fun getHeaders() = hashMapOf(
        RequestHeaders.CONTENT_TYPE.key to RequestHeaderValues.CONTENT_TYPE_JSON.value,
        RequestHeaders.ACCEPT.key to RequestHeaderValues.CONTENT_TYPE_JSON.value
    )

    override fun getJsonBody(): String {
        val dataDict = HashMap<String, Any>().apply {
            put("stateToken", stateToken)
        }
        // Only key names are logged, keeping the state token value out of the log.
        AppLog.debug("com.dorvedor.mon.net", "AuthenticationTask json keys: ${dataDict.keys}")
        return JSONObject(dataDict).toString()
    }

    /**
     * This matches MfaResendTask's path without the trailing resend segment. factorId is
     * percent-encoded as one segment.
     */
    override fun getUrl(): String = UrlUtils.toHttpUrl(baseUrl)?.newBuilder()
        ?.addPathSegment(OktaKey.API_PATH.param)
        ?.addPathSegment(OktaKey.VERSION.param)
        ?.addPathSegment(OktaKey.AUTHN_PATH.param)
        ?.addPathSegment(OktaKey.FACTORS.param)
        ?.addPathSegment(factorId)
        ?.addPathSegment(OktaKey.VERIFY.param)
        ?.build()
        ?.toString()
        ?.also {
            AppLog.debug("com.dorvedor.mon.net", "SendMfaPasscodeTask url:$it")
        } ?: ""

    override fun parseJson(json: String) =
        OktaCredentialsResponse.fromJson(json).apply {
            // Converts a relative lifetime into an absolute time only when none was supplied. For
            // example, expiresIn 600 gives ten minutes after parsing.
            if (expiresAt == null && expiresIn != null) {
                expiresAt = DateTime().plusSeconds(expiresIn!!)?.toDate()
            }
        }

}
