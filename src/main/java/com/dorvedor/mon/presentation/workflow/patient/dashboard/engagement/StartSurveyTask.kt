/*
 * A GET_ENGAGEMENT_SURVEY task whose endpoint is the survey questions path with the survey id as a
 * query parameter. The repository's listener, read once at construction, receives the parsed
 * response. Every parsed response counts as valid content.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.engagement

import com.dorvedor.mon.data.net.patient.api.PatientPortalCommand
import com.dorvedor.mon.data.net.patient.api.PatientPortalTask
import com.dorvedor.mon.data.net.util.URLResolver
import com.dorvedor.mon.data.net.util.UrlUtils
import com.dorvedor.mon.data.objects.GetEngagementSurveyResponse
import com.dorvedor.mon.presentation.ui.base.RMONApplication

/**
 * Fetches the survey's questions for EngagementSurveyViewModel and hands the response to the
 * repository's listener.
 */
class StartSurveyTask(repository: EngagementRepository, private val surveyId: Int) :
    PatientPortalTask<GetEngagementSurveyResponse>(
        PatientPortalCommand.GET_ENGAGEMENT_SURVEY, repository.listener, RMONApplication.requireFactory(), true
    ) {

    override fun getEndpoint(): String {
        // The id is added as a query parameter; surveyId 42, for example, appends surveyId=42. If
        // toHttpUrl yields null, the endpoint is an empty string.
        return UrlUtils.toHttpUrl(baseUrl + URLResolver.Section.SURVEY.path + URLResolver.SubSection.QUESTIONS.path)
            ?.newBuilder()?.addQueryParameter("surveyId", surveyId.toString())?.toString() ?: ""
    }

    override fun parseContent(json: String): GetEngagementSurveyResponse = GetEngagementSurveyResponse.fromJson(json)

    override fun isValidContent(contentResponse: GetEngagementSurveyResponse?): Boolean = true
}
