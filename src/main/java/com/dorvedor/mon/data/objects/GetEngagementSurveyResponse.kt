/*
 * Models the JSON reply to an engagement-survey request as nested Gson-mapped data classes: the
 * top-level response holds a Result and an optional Entity with the survey id and its questions,
 * and each question lists its possible answers. An answer may carry imperial and metric picker
 * settings and a pair of Base64 image strings. Each class writes itself with the shared Gson from
 * GsonUtil, and parsing the top-level type builds every nested object in one pass. SurveyTemplate
 * links a template name to the path of an HTML template.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil
import com.dorvedor.mon.common.interfaces.JsonSerializable

/**
 * Entity is nullable and defaults to null, so callers must check it before reading questions,
 * while Result is declared non-null.
 */
data class GetEngagementSurveyResponse(@SerializedName("Entity") val entity: Entity? = null,
            @SerializedName("Result") val result: GenericHTTPResponse.Result
) : JsonSerializable {

    override fun toJson(): String = GsonUtil.getGson().toJson(this)

    /**
     * Every SurveyQuestion in the list belongs to the survey named by surveyId.
     */
    data class Entity(@SerializedName("SurveyId") val surveyId: Int,
                      @SerializedName("SurveyQuestions")
                      val surveyQuestions: List<SurveyQuestion>
    ) : JsonSerializable {
        override fun toJson(): String = GsonUtil.getGson().toJson(this)

        // Parses an Entity on its own, without the Result wrapper, for example when only the
        // entity JSON is at hand.
        companion object {
            @JvmStatic
            fun fromJson(json: String): Entity = GsonUtil.getGson().fromJson(json, Entity::class.java)
        }

        // Text fields such as cancelText, continueText and hintText come from the server, and
        // template is a plain String that can be looked up with SurveyTemplate.fromTemplateName.
        data class SurveyQuestion(@SerializedName("BMILabelText") val bMILabelText: String,
                                  @SerializedName("CancelText") val cancelText: String,
                                  @SerializedName("ChangeUnitsText") val changeUnitsText: String,
                                  @SerializedName("ContinueText") val continueText: String,
                                  @SerializedName("DefaultUnits") val defaultUnits: String,
                                  @SerializedName("HintText") val hintText: String,
                                  @SerializedName("MultiSelect") val multiSelect: Boolean? = null,
                                  @SerializedName("PossibleAnswers")
                                  val possibleAnswers: List<PossibleAnswer>,
                                  @SerializedName("QuestionId") val questionId: Int,
                                  @SerializedName("QuestionText") val questionText: String,
                                  @SerializedName("Template") val template: String,
                                  @SerializedName("Type") val type: String
        ) : JsonSerializable {
            /**
             * The output keeps the server key names, for example BMILabelText rather than
             * bMILabelText, so it can be parsed again by fromJson.
             */
            override fun toJson(): String = GsonUtil.getGson().toJson(this)

            companion object {
                @JvmStatic
                fun fromJson(json: String): SurveyQuestion = GsonUtil.getGson().fromJson(json,
                                                                           SurveyQuestion::class.java)
            }

            /**
             * imperial and metric are both nullable, so an answer may carry picker settings for
             * one unit system, for both or for neither.
             */
            data class PossibleAnswer(@SerializedName("AnswerId") val answerId: Int,
                                      @SerializedName("AnswerText") val answerText: String,
                                      @SerializedName("HeaderText") val headerText: String,
                                      @SerializedName("Imperial") val imperial: DisplayType? = null,
                                      @SerializedName("Metric") val metric: DisplayType? = null,
                                      @SerializedName("Base64EncodedStringsForImages")
                                      val base64EncodedStringsForImages: EncodedStrings,
                                      @SerializedName("Type") val type: String
            ) : JsonSerializable {
                override fun toJson(): String = GsonUtil.getGson().toJson(this)

                companion object {
                    @JvmStatic
                    fun fromJson(json: String): PossibleAnswer = GsonUtil.getGson().fromJson(json,
                                                                               PossibleAnswer::class.java)
                }

                /**
                 * Holds the list of pickers shown for one unit system, one DisplayDetails per
                 * picker.
                 */
                data class DisplayType(@SerializedName("Pickers") val pickers: List<DisplayDetails>
                ) : JsonSerializable {
                    override fun toJson(): String = GsonUtil.getGson().toJson(this)

                    companion object {
                        @JvmStatic
                        fun fromJson(json: String): DisplayType = GsonUtil.getGson().fromJson(json,
                                                                                   DisplayType::class.java)
                    }

                    /**
                     * Min, Max, Step and Default are plain Ints with no range check here; for
                     * example, Min 0, Max 10 and Step 2 describe the values 0, 2, 4, 6, 8 and 10.
                     */
                    data class DisplayDetails(@SerializedName("Default") val default: Int,
                                              @SerializedName("Identifier") val identifier: String,
                                              @SerializedName("Label") val label: String,
                                              @SerializedName("Max") val max: Int,
                                              @SerializedName("Min") val min: Int,
                                              @SerializedName("Step") val step: Int,
                                              @SerializedName("Type") val type: String
                    ) : JsonSerializable {
                        override fun toJson(): String = GsonUtil.getGson().toJson(this)

                        companion object {
                            @JvmStatic
                            fun fromJson(json: String): DisplayDetails = GsonUtil.getGson().fromJson(json,
                                                                                       DisplayDetails::class.java)
                        }
                    }
                }
            }

            /**
             * Has no fromJson of its own, so it is only built while its enclosing PossibleAnswer
             * is parsed; both strings hold Base64 image data, one for the selected state and one
             * for the unselected state.
             */
            data class EncodedStrings(
                @SerializedName("Selected") val encodedSelectedImage: String,
                @SerializedName("Unselected") val encodedUnselectedImage: String
            ) : JsonSerializable {
                override fun toJson(): String = GsonUtil.getGson().toJson(this)
            }
        }
    }

    /**
     * Pairs each template name found in the survey data with the resource path of the HTML page
     * that renders that kind of question.
     */
    enum class SurveyTemplate(
        val templateName: String,
        val path: String
    ) {
        BMI_TEMPLATE("BMI",
                              "/patient-engagement/templates/survey-bmi/survey-bmi.html"),
        SELECT("Select",
                            "/patient-engagement/templates/survey-select/survey-select.html"),
        IMAGE("Image",
                           "/patient-engagement/templates/survey-image/survey-image.html");

        companion object {
            /**
             * Built once from all constants and keyed by templateName; associateBy keeps the last
             * entry on a duplicate key, but the three names here are distinct.
             */
            @JvmField
            val map: Map<String, SurveyTemplate> = values().associateBy(SurveyTemplate::templateName)

            /**
             * The lookup is exact and case-sensitive: "Select" returns SELECT, while "select" or
             * an unknown name returns null, so callers must handle null.
             */
            @JvmStatic
            fun fromTemplateName(templateName: String): SurveyTemplate? = map[templateName]
        }
    }

    companion object {
        /**
         * This is the entry point for a raw response string; the Entity, question and answer
         * objects are all built from that one string.
         */
        @JvmStatic
        fun fromJson(json: String): GetEngagementSurveyResponse = GsonUtil.getGson().fromJson(json,
                                                                                GetEngagementSurveyResponse::class.java)
    }
}
