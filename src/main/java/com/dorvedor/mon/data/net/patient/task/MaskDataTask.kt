/*
 * Downloads the mask catalogue for a country and language and wraps it in a MaskDataResponse. The
 * result block is built from the content: success needs at least one manufacturer. Validation only
 * checks that an entity exists.
 */
package com.dorvedor.mon.data.net.patient.task

import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.appsync.api.ResponseError
import com.dorvedor.mon.data.net.patient.api.PatientPortalCommand
import com.dorvedor.mon.data.net.patient.api.PatientPortalTask
import com.dorvedor.mon.data.net.patient.api.UrlResolver
import com.dorvedor.mon.data.net.util.UrlUtils
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.data.objects.MaskData
import com.dorvedor.mon.data.objects.MaskDataResponse
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class MaskDataTask(
    val country: String,
    val language: String,
    callback: ResponseCallback<MaskDataResponse>,
    appComponent: AppServices = RMONApplication.requireFactory()
) : PatientPortalTask<MaskDataResponse>(
    PatientPortalCommand.GET_MASK_DATA, callback, appComponent
) {

    override fun getEndpoint(): String {
        // Builds the masks section and mask-data file path, then adds the country and locale as
        // query parameters in that order.
        return UrlUtils.toHttpUrl(baseUrl)?.newBuilder()
            ?.addPathSegment(UrlResolver.Section.MASKS.path)
            ?.addPathSegment(UrlResolver.File.MASK_DATA.path)
            ?.addQueryParameter(UrlResolver.Params.COUNTRY_ID_PARAM.param, country)
            ?.addQueryParameter(UrlResolver.Params.LOCALE_PARAM.param, language)
            ?.toString() ?: ""
    }

    override fun parseContent(json: String): MaskDataResponse {
        val maskData = MaskData.fromJson(json)
        // Success needs a non-null, non-empty manufacturers list. For example, an empty list gives
        // success false with the INTERNAL_SERVER_ERROR type and code.
        val isSuccess = maskData.manufacturers.isNullOrEmpty().not()
        val error = ResponseError.INTERNAL_SERVER_ERROR
        return MaskDataResponse(
            entity = MaskDataResponse.Entity(0, maskData),
            result = GenericServerResponse.Result(
                success = isSuccess,
                errorType = if (isSuccess) "" else error.errorType.typeName,
                errorCode = if (isSuccess) "" else error.stringErrorCode
            )
        )
    }

    override fun isValidContent(contentResponse: MaskDataResponse?): Boolean {
        // parseContent always sets entity, so every parsed reply passes here, even one whose
        // result reports failure.
        return contentResponse?.entity != null
    }
}
