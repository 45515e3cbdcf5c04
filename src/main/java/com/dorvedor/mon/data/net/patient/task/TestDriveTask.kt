/*
 * Loads the test-drive flow from a bundled asset file instead of over the network, even though
 * getEndpoint still builds a portal URL by language. sendRequest wraps the asset text in an
 * HttpResponse. parseContent builds a TestDriveResponse whose result succeeds only when the flow
 * has steps. isValidContent requires an entity. A parse failure becomes an error RMONResponse from
 * buildErrorResponse.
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
import com.dorvedor.mon.data.objects.TestDriveResponse
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class TestDriveTask(
    private val language: String,
    callback: ResponseCallback<TestDriveResponse>,
    appComponent: AppServices = RMONApplication.requireFactory()
) : PatientPortalTask<TestDriveResponse>(PatientPortalCommand.GET_TEST_DRIVE, callback, appComponent) {
    /**
     * The path is baseUrl plus the test-drive section, then the language, then the test-drive file
     * name.
     */
    override fun getEndpoint(): String = UrlUtils.toHttpUrl(baseUrl)?.let { url ->
            url.newBuilder()
                .addPathSegment(UrlResolver.Section.TEST_DRIVE.path)
                .addPathSegment(language)
                .addPathSegment(UrlResolver.File.TEST_DRIVE_JSON.path)
                .toString()
        } ?: ""

    /**
     * The response code is 0 because nothing goes over the network. If the response text is null,
     * response!! throws inside the try, and the catch returns buildErrorResponse.
     */
    override fun sendRequest(): RMONResponse<TestDriveResponse> {
        val httpConnectorResponse =
            HttpResponse(true, 0, FileUtils.readAssetAsString(RMONApplication.getInstance(), "TestDrive/test_drive.json"))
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
     * Builds a failed RMONResponse that carries the given response code and the raw text (empty if
     * null), with no parsed content.
     */
    fun buildErrorResponse(httpConnectorResponse: HttpResponse): RMONResponse<TestDriveResponse> {
        return RMONResponse(
            false,
            httpConnectorResponse.responseCode,
            "",
            httpConnectorResponse.response ?: "",
            null
        )
    }

    /**
     * An empty flowSteps list still returns the parsed entity, but the result is marked failed
     * with the INTERNAL_SERVER_ERROR type name and code. A non-empty list gives a success result
     * with empty error fields.
     */
    override fun parseContent(json: String): TestDriveResponse {
        val testDrive = TestDrive.fromJson(json)
        val isSuccess = testDrive.flowSteps.isNotEmpty()
        return TestDriveResponse(
            TestDriveResponse.Entity(testDrive),
            GenericServerResponse.Result(
                isSuccess,
                if (isSuccess) "" else ResponseError.INTERNAL_SERVER_ERROR.errorType.typeName,
                if (isSuccess) "" else ResponseError.INTERNAL_SERVER_ERROR.stringErrorCode
            )
        )
    }

    /**
     * Checks only that an entity is present, not the result's success flag.
     */
    override fun isValidContent(contentResponse: TestDriveResponse?): Boolean = contentResponse?.entity != null
}
