/*
 * Downloads a privacy policy or terms-of-use document for a country and locale and saves its raw
 * text to a local file. parseContent wraps the body in a JsonString without parsing it.
 * isValidContent does the write, so a response counts as valid only when it is empty or has been
 * stored.
 */
package com.dorvedor.mon.data.net.patient.task

import com.dorvedor.mon.common.model.json.JsonString
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.model.PolicyType
import com.dorvedor.mon.data.net.patient.api.PatientPortalCommand
import com.dorvedor.mon.data.net.patient.api.PatientPortalTask
import com.dorvedor.mon.data.net.patient.api.UrlResolver
import com.dorvedor.mon.data.net.util.UrlUtils
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class PolicyTask(
    private val policyType: PolicyType,
    private val countryId: String,
    private val locale: String,
    callback: ResponseCallback<JsonString>?,
    appComponent: AppServices
) : PatientPortalTask<JsonString>(PatientPortalCommand.GET_POLICY, callback, appComponent) {
    /**
     * The URL is baseUrl plus the policies section plus the policy type's own path segment,
     * followed by the country id and locale query parameters in that order.
     */
    override fun getEndpoint(): String = UrlUtils.toHttpUrl(baseUrl)?.let { url ->
            url.newBuilder()
                .addPathSegment(UrlResolver.Section.POLICIES.path)
                .addPathSegment(policyType.path)
                .addQueryParameter(
                    UrlResolver.Params.COUNTRY_ID_PARAM.param,
                    countryId
                )
                .addQueryParameter(
                    UrlResolver.Params.LOCALE_PARAM.param,
                    locale
                )
                .toString()
        } ?: ""

    override fun parseContent(json: String): JsonString = JsonString(json)

    /**
     * Null content gives false. Empty text gives true and writes nothing. Otherwise the text is
     * written, and a failed write gives false; because let is inline, that return exits
     * isValidContent itself.
     */
    override fun isValidContent(contentResponse: JsonString?): Boolean = contentResponse?.let { policyContent ->
        if (policyContent.toJson().isNotEmpty()) {
            val appContext = RMONApplication.getInstance()
            // The file name depends on the type: PRIVACY_POLICY uses its own file name, and any
            // other type uses the TERMS_OF_USE file name.
            if (!FileUtils.writeStringToFile(
                    appContext,
                    policyContent.toJson(),
                    if (policyType == PolicyType.PRIVACY_POLICY) PolicyType.PRIVACY_POLICY.fileName else PolicyType.TERMS_OF_USE.fileName
                )
            ) {
                // the policy could not be stored
                return false
            }
        }
        true
    } ?: false
}
