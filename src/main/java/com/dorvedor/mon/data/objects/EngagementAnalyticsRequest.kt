package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil

/**
 * Object representation of a request to send survey engagement to the server
 *
 * @property surveyId the id of the survey
 * @property questionId the id of the question
 * @property workflow the [Workflow] happened
 * @property action the [Action] happened
 * @property duration the duration
 *
 */
data class EngagementAnalyticsRequest(
        @SerializedName("SurveyId") val surveyId: Int? = null,
        @SerializedName("QuestionId") val questionId: Int? = null,
        @SerializedName("Workflow") val workflow: String,
        @SerializedName("Action") val action: String,
        @SerializedName("Duration") val duration: String
):
        JsonSerializable {

    /**
     * {@inheritDoc}
     */
    override fun toJson(): String = GsonUtil.getGson().toJson(this)

    /**
     * Available user actions
     */
    enum class Action(val actionName: String) {
        /**
         * Started
         */
        STARTED("Started"),

        /**
         * Finished
         */
        FINISHED("Finished"),

        /**
         * Dismissed
         */
        DISMISSED("Dismissed")
    }

    /**
     * Available workflows
     */
    enum class Workflow(val workflowName: String) {
        /**
         * Engagement card
         */
        ENGAGEMENT_CARD("EngagementCard"),

        /**
         * Survey
         */
        SURVEY("Survey")
    }

    /**
     * Workflow and Action travel as plain strings, so callers pass workflowName or actionName (for
     * example "EngagementCard", "Started") rather than the enum constants. fromJson does not check
     * a parsed value against either enum, so any string is accepted.
     */
    companion object {
        /**
         * Converts a json string into EngagementAnalyticsRequest
         *
         * @param json the json string to be mapped
         * @return an [EngagementAnalyticsRequest]
         */
        @JvmStatic
        fun fromJson(json: String): EngagementAnalyticsRequest =
                GsonUtil.getGson().fromJson(json, EngagementAnalyticsRequest::class.java)
    }
}
