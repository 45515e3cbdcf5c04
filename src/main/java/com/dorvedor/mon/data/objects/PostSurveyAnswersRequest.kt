/*
 * Models the body that posts survey answers as JSON, nested in three levels: the request holds one
 * SurveyAnswers per question, and each of those holds the QuestionAnswer items given for that
 * question. Every level implements JsonSerializable through the same Gson instance from GsonUtil,
 * so each piece can be written or parsed on its own, and fromJson on the outer type rebuilds the
 * nested lists as well.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil

data class PostSurveyAnswersRequest (
    @SerializedName("IsSubjectiveFeedback")
    val isSubjectiveFeedback: Boolean? = null,
    @SerializedName("SurveyId")
    val surveyId: Int? = null,
    @SerializedName("SurveyAnswers")
    val surveyAnswers: List<SurveyAnswers>) : JsonSerializable {

    data class SurveyAnswers (
        @SerializedName("QuestionId")
        val questionId: Int,
        @SerializedName("Answers")
        val questionAnswers: List<QuestionAnswer>) : JsonSerializable {

        override fun toJson(): String {
            return GsonUtil.getGson().toJson(this)
        }

        companion object {
            @JvmStatic
            fun fromJson(json:String): SurveyAnswers {
                return GsonUtil.getGson().fromJson(json, SurveyAnswers::class.java)
            }
        }
    }

    data class QuestionAnswer (
        @SerializedName("AnswerId")
        val answerId: Int,
        @SerializedName("Description")
        val description: String?) : JsonSerializable {

        override fun toJson(): String {
            return GsonUtil.getGson().toJson(this)
        }

        companion object {
            @JvmStatic
            fun fromJson(json:String): QuestionAnswer {
                return GsonUtil.getGson().fromJson(json, QuestionAnswer::class.java)
            }
        }
    }

    override fun toJson(): String {
        return GsonUtil.getGson().toJson(this)
    }

    companion object {
        @JvmStatic
        fun fromJson(json:String): PostSurveyAnswersRequest {
            return GsonUtil.getGson().fromJson(json, PostSurveyAnswersRequest::class.java)
        }
    }
}
