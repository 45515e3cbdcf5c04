/*
 * Carries one engagement record as immutable, nullable fields: survey and question ids, a title
 * and a subjective-feedback flag. Their JSON keys come from the @SerializedName annotations.
 * toJson maps the record to JSON through GsonUtil's Gson. Every field stays null unless it is
 * passed to a constructor.
 */
package com.dorvedor.mon.data.objects;

import com.dorvedor.mon.common.interfaces.JsonSerializable;

import com.dorvedor.mon.common.tools.GsonUtil;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class Engagement implements JsonSerializable {

    @SerializedName("SurveyId")
    public final Integer surveyId;

    @SerializedName("QuestionId")
    public final Integer questionId;

    @SerializedName("Title")
    public final String title;

    @SerializedName("IsSubjectiveFeedback")
    public final Boolean isSubjectiveFeedback;

    public Engagement() {
        // Mask 15 is 1+2+4+8, so the mask constructor replaces all four arguments with null and
        // every field ends up null.
        this(null, null, null, null, 15, null);
    }

    public Engagement(Integer surveyId, Integer questionId, String title, Boolean isSubjectiveFeedback) {
        this.surveyId = surveyId;
        this.questionId = questionId;
        this.title = title;
        this.isSubjectiveFeedback = isSubjectiveFeedback;
    }

    // Uses null for every argument whose bit is set in the mask.
    public Engagement(Integer surveyId, Integer questionId, String title, Boolean isSubjectiveFeedback, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // For example, mask 5 (bits 1 and 4) nulls surveyId and title but keeps questionId and
        // isSubjectiveFeedback as passed.
        this((mask & 1) != 0 ? null : surveyId, (mask & 2) != 0 ? null : questionId, (mask & 4) != 0 ? null : title, (mask & 8) != 0 ? null : isSubjectiveFeedback);
    }

    public Integer getQuestionId() {
        return this.questionId;
    }

    public Integer getSurveyId() {
        return this.surveyId;
    }

    public String getTitle() {
        return this.title;
    }

    public final Boolean isSubjectiveFeedback() {
        return this.isSubjectiveFeedback;
    }

    @Override
    public String toJson() {
        // Gson reads the public fields by reflection and writes them under their @SerializedName
        // keys.
        return GsonUtil.getGson().toJson(this);
    }
}
