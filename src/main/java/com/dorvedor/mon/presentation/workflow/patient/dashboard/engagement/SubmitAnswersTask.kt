/*
 * A POST_ENGAGEMENT_ANSWERS task that sends the given PostSurveyAnswersRequest as its JSON body to
 * the survey answers path and parses the reply as a GenericServerResponse. @JvmOverloads gives
 * Java callers a constructor without the callback, which EngagementRepository uses. Every parsed
 * reply counts as valid.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.engagement

import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.patient.api.PatientPortalCommand
import com.dorvedor.mon.data.net.patient.api.PatientPortalTask
import com.dorvedor.mon.data.net.util.URLResolver
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.data.objects.PostSurveyAnswersRequest
import com.dorvedor.mon.presentation.ui.base.RMONApplication

/**
 * Posts the answers given on the engagement card and survey or the survey question; the reply
 * reaches the callback, when one is given.
 */
class SubmitAnswersTask @JvmOverloads constructor(
    private val request: PostSurveyAnswersRequest,
    callback: ResponseCallback<GenericServerResponse>? = null
) : PatientPortalTask<GenericServerResponse>(
    PatientPortalCommand.POST_ENGAGEMENT_ANSWERS, callback, RMONApplication.requireFactory(), false
) {

    /**
     * Builds a request with a null first field from the survey id and the answers. No callback is
     * passed, so the reply reaches no one.
     */
    constructor(repository: EngagementRepository, surveyId: Int, answers: List<PostSurveyAnswersRequest.SurveyAnswers>) :
        this(PostSurveyAnswersRequest(null, surveyId, answers))

    /**
     * The endpoint is a plain concatenation of the base URL and the two paths, with no query.
     */
    override fun getEndpoint(): String = baseUrl + URLResolver.Section.SURVEY.path + URLResolver.SubSection.ANSWERS.path

    override fun parseContent(json: String): GenericServerResponse = GenericServerResponse.fromJson(json)

    override fun isValidContent(contentResponse: GenericServerResponse?): Boolean = true

    override fun getRequestBody(): String = request.toJson()
}
