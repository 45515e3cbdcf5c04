/*
 * Holds a JSON reply with an optional Entity and a Result, where the Entity carries a nullable
 * survey id and a nullable list of questions with their answers. Both the outer response and
 * Entity can be rebuilt from JSON through fromJson and written back through toJson, each using the
 * shared GsonUtil instance and the SerializedName keys.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonUtil

data class GetLatestSurveyResponse(
    @SerializedName(value = "Entity")
    val entity: Entity? = null,
    @SerializedName(value = "Result")
    val result: GenericHTTPResponse.Result
) : JsonSerializable {
    override fun toJson(): String = GsonUtil.getGson().toJson(this)

    data class Entity(
        @SerializedName(value = "SurveyId")
        val surveyId: Int?,
        @SerializedName(value = "SurveyQuestions")
        val surveyQuestionsWithAnswer: List<SurveyQuestionWithAnswer>?,
    ) : JsonSerializable {
        companion object {
            @JvmStatic
            fun fromJson(json: String): Entity = GsonUtil.getGson().fromJson(json, Entity::class.java)
        }

        override fun toJson(): String = GsonUtil.getGson().toJson(this)
    }

    /**
     * Prints only entity and result, under the runtime simple class name.
     */
    override fun toString(): String {
        return "${this::class.java.simpleName}(entity=$entity, result=$result)"
    }

    companion object {
        @JvmStatic
        fun fromJson(json: String): GetLatestSurveyResponse =
            GsonUtil.getGson().fromJson(json, GetLatestSurveyResponse::class.java)
    }
}
