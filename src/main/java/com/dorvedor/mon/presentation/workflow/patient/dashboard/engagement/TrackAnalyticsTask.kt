/*
 * A POST_ENGAGEMENT_ANALYTICS task that posts one EngagementAnalyticsRequest as JSON to the
 * engagement analytics path. With a null callback the parsed reply goes nowhere, and every reply
 * counts as valid. The primary constructor takes a prepared request, as postAnalytics builds for
 * cards. The secondary one builds a survey workflow request with no question id.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.engagement

import com.dorvedor.mon.data.net.patient.api.PatientPortalCommand
import com.dorvedor.mon.data.net.patient.api.PatientPortalTask
import com.dorvedor.mon.data.net.util.URLResolver
import com.dorvedor.mon.data.objects.EngagementAnalyticsRequest
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.presentation.ui.base.RMONApplication

/**
 * Posts one analytics action of the engagement card or survey; the reply is not read.
 */
class TrackAnalyticsTask(private val request: EngagementAnalyticsRequest) : PatientPortalTask<GenericServerResponse>(
    PatientPortalCommand.POST_ENGAGEMENT_ANALYTICS, null, RMONApplication.requireFactory(), false
) {

    /**
     * The survey's action; the request has no session field, so the session id is not sent.
     */
    constructor(repository: EngagementRepository, action: EngagementAnalyticsRequest.Action, surveyId: Int, sessionId: Int) :
        this(EngagementAnalyticsRequest(surveyId, null, EngagementAnalyticsRequest.Workflow.SURVEY.workflowName, action.actionName, ""))

    /**
     * The analytics path sits under the engagement section, while the survey tasks use the survey
     * section.
     */
    override fun getEndpoint(): String = baseUrl + URLResolver.Section.ENGAGEMENT.path + URLResolver.SubSection.ANALYTICS.path

    override fun parseContent(json: String): GenericServerResponse = GenericServerResponse.fromJson(json)

    override fun isValidContent(contentResponse: GenericServerResponse?): Boolean = true

    override fun getRequestBody(): String = request.toJson()
}
