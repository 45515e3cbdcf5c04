/*
 * Fetches the metadata JSON from the patient portal, then stores it and refreshes the AppSync
 * client. getEndpoint builds the URL, parseContent turns the body into a MetaDataResponse, and
 * isValidContent performs both side effects.
 */
package com.dorvedor.mon.data.net.patient.task

import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.patient.api.PatientPortalCommand
import com.dorvedor.mon.data.net.patient.api.PatientPortalTask
import com.dorvedor.mon.data.net.patient.api.UrlResolver
import com.dorvedor.mon.data.net.util.UrlUtils
import com.dorvedor.mon.data.objects.MetaDataResponse
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.myair.canada.R

class MetaDataTask(
    callback: ResponseCallback<MetaDataResponse>?,
    appComponent: AppServices = RMONApplication.requireFactory()
) : PatientPortalTask<MetaDataResponse>(PatientPortalCommand.METADATA, callback, appComponent) {

    /**
     * Appends the metadata file segment and two query parameters: a fixed product name and the
     * locale from the language_code string resource. If baseUrl does not parse as an HTTP URL, the
     * endpoint is an empty string.
     */
    override fun getEndpoint(): String = UrlUtils.toHttpUrl(baseUrl)?.let { url ->
            url.newBuilder()
                .addPathSegment(UrlResolver.File.METADATA_JSON.path)
                .addQueryParameter(
                    UrlResolver.Params.PRODUCT_PARAM.param,
                    "myAir Canada"
                )
                .addQueryParameter(
                    UrlResolver.Params.LOCALE_PARAM.param,
                    RMONApplication.getString(R.string.language_code)
                )
                .toString()
        } ?: ""

    override fun parseContent(json: String): MetaDataResponse = MetaDataResponse.fromJson(json)

    /**
     * Accepts every response, including null. The value is passed unchanged to setMetaData, and
     * getAppSyncApi(true) is called before returning.
     */
    override fun isValidContent(contentResponse: MetaDataResponse?): Boolean {
        appComponent.dataController.setMetaData(contentResponse)
        appComponent.getAppSyncApi(true)
        return true
    }
}
