/*
 * Loads troubleshooting steps for a mask from bundled asset files. It uses a mask-specific file
 * when the mask code is in a fixed list, and a generic file otherwise. sendRequest reads that
 * asset into an HttpResponse, parseContent builds a response whose result succeeds only when steps
 * exist, and buildErrorResponse handles parse failures.
 */
package com.dorvedor.mon.data.net.patient.task

import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.net.appsync.api.ResponseError
import com.dorvedor.mon.data.net.http.HttpResponse
import com.dorvedor.mon.data.net.patient.api.PatientPortalCommand
import com.dorvedor.mon.data.net.patient.api.PatientPortalTask
import com.dorvedor.mon.data.net.patient.api.UrlResolver
import com.dorvedor.mon.data.net.util.UrlUtils
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.data.objects.TestDrive
import com.dorvedor.mon.data.objects.TestDriveTroubleshootingResponse
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class TestDriveTroubleshootingTask(
    private val maskCode: String,
    private val language: String,
    callback: ResponseCallback<TestDriveTroubleshootingResponse>,
    appComponent: AppServices = RMONApplication.requireFactory()
) : PatientPortalTask<TestDriveTroubleshootingResponse>(PatientPortalCommand.GET_TROUBLESHOOTING, callback, appComponent) {
    /**
     * These are the mask codes that have their own asset file. Matching is exact and
     * case-sensitive, so "Air-Fit-F20" falls back to the generic file.
     */
    private val supportedMaskCodes = listOf<String>(
        "air-fit-f20",
        "air-touch-f20",
        "air-fit-f30",
        "air-fit-f30i",
        "air-fit-n20",
        "air-touch-n20",
        "air-fit-n30",
        "air-fit-n30i",
        "air-fit-p10",
        "air-fit-p30i"
    )

    /**
     * The path is baseUrl plus the test-drive section, the troubleshooting subsection, maskCode,
     * language and the file name. Here maskCode is used as given, without checking it against
     * supportedMaskCodes.
     */
    override fun getEndpoint(): String = UrlUtils.toHttpUrl(baseUrl)?.let { url ->
            url.newBuilder()
                .addPathSegment(UrlResolver.Section.TEST_DRIVE.path)
                .addPathSegment(UrlResolver.SubSection.TROUBLESHOOTING.path)
                .addPathSegment(maskCode)
                .addPathSegment(language)
                .addPathSegment(UrlResolver.File.TROUBLESHOOTING_JSON.path)
                .toString()
        } ?: ""

    /**
     * The response code is 0 because there is no network call. A null text makes response!! throw
     * inside the try, and any exception there, including one from parsing, is returned through
     * buildErrorResponse.
     */
    override fun sendRequest(): RMONResponse<TestDriveTroubleshootingResponse> {
        val httpConnectorResponse =
            HttpResponse(true, 0, FileUtils.readAssetAsString(RMONApplication.getInstance(), getTroubleshootingFilePath(maskCode, language)))
        return if (!httpConnectorResponse.isSuccess) buildErrorResponse(httpConnectorResponse)
        else {
            try {
                val parsedResponse = parseContent(httpConnectorResponse.response!!)
                return RMONResponse.successResponse(parsedResponse)
            } catch (exception: Exception) {
                buildErrorResponse(httpConnectorResponse)
            }
        }
    }

    /**
     * Builds a failed response carrying the code and the raw text (empty if null), with no
     * content.
     */
    fun buildErrorResponse(httpConnectorResponse: HttpResponse): RMONResponse<TestDriveTroubleshootingResponse> {
        return RMONResponse(
            false,
            httpConnectorResponse.responseCode,
            "",
            httpConnectorResponse.response ?: "",
            null
        )
    }

    /**
     * Example: "air-fit-n30i" becomes "TestDrive/air_fit_n30i_troubleshooting.json", while an
     * unlisted code such as "air-fit-x" becomes "TestDrive/generic_troubleshooting.json". Only
     * hyphens are replaced.
     */
    fun getTroubleshootingFilePath(maskCode: String, language: String): String {
        return "TestDrive/${
            if (supportedMaskCodes.contains(maskCode)) maskCode.replace(
                "-",
                "_"
            )
            else "generic"
        }_troubleshooting.json"
    }

    /**
     * Empty troubleShootingSteps still keep the parsed entity but mark the result failed with the
     * INTERNAL_SERVER_ERROR type name and code. Non-empty steps give a success result with empty
     * error fields.
     */
    override fun parseContent(json: String): TestDriveTroubleshootingResponse {
        val toubleshooting = TestDrive.Troubleshooting.fromJson(json)
        val isSuccess = toubleshooting.troubleShootingSteps.isNotEmpty()
        return TestDriveTroubleshootingResponse(
            TestDriveTroubleshootingResponse.Entity(toubleshooting),
            GenericServerResponse.Result(
                isSuccess,
                if (isSuccess) "" else ResponseError.INTERNAL_SERVER_ERROR.errorType.typeName,
                if (isSuccess) "" else ResponseError.INTERNAL_SERVER_ERROR.stringErrorCode
            )
        )
    }

    /**
     * Valid whenever an entity exists, whatever the result flag says.
     */
    override fun isValidContent(contentResponse: TestDriveTroubleshootingResponse?): Boolean = contentResponse?.entity != null
}
