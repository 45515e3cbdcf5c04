/*
 * Holds one survey question together with the patient's answers to it, converted to and from JSON
 * through the shared Gson instance. Field names map to the server's PascalCase keys through
 * @SerializedName. The possible answers reuse the answer type from the engagement survey response,
 * and the patient answers reuse the question-answer type from the answer-posting request, so the
 * question and its reply travel together.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil

/**
 * The class has no no-argument constructor, so Gson builds it without calling the constructor. A
 * key missing from the JSON therefore leaves its field null even when the Kotlin type is non-null.
 */
data class SurveyQuestionWithAnswer(
        @SerializedName("BMILabelText") val bMILabelText: String,
        @SerializedName("CancelText") val cancelText: String,
        @SerializedName("ChangeUnitsText") val changeUnitsText: String,
        @SerializedName("ContinueText") val continueText: String,
        @SerializedName("DefaultUnits") val defaultUnits: String,
        @SerializedName("HintText") val hintText: String,
        @SerializedName("MultiSelect") val multiSelect: Boolean? = null,
        @SerializedName("PossibleAnswers") val possibleAnswers: List<GetEngagementSurveyResponse.Entity.SurveyQuestion.PossibleAnswer>,
        @SerializedName("QuestionId") val questionId: Int,
        @SerializedName("QuestionText") val questionText: String,
        @SerializedName("Template") val template: String,
        @SerializedName("Type") val type: String,
        @SerializedName("PatientAnswers") var patientAnswers: MutableList<PostSurveyAnswersRequest.QuestionAnswer>?
): JsonSerializable {

    companion object {
        @JvmStatic
        fun fromJson(json: String): SurveyQuestionWithAnswer {
            return GsonUtil.getGson().fromJson(json, SurveyQuestionWithAnswer::class.java)
        }
    }

    /**
     * Emits the same PascalCase keys that fromJson reads, so output from toJson can be parsed
     * back.
     */
    override fun toJson(): String = GsonUtil.getGson().toJson(this)
}
