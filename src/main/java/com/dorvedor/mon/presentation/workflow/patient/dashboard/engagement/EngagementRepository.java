/*
 * Turns engagement card and survey actions into network tasks queued through requestNetworkTask.
 * Analytics actions become TrackAnalyticsTask requests, and an answer becomes a single
 * SubmitAnswersTask. started and listener hold the survey fetch's state. StartSurveyTask reads
 * listener in its constructor, and resetAdditionalFields clears both fields.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.engagement;

import com.dorvedor.mon.common.response.ResponseCallback;
import com.dorvedor.mon.data.objects.EngagementAnalyticsRequest;
import com.dorvedor.mon.data.objects.GetEngagementSurveyResponse;
import com.dorvedor.mon.data.objects.PostSurveyAnswersRequest;
import com.dorvedor.mon.data.repository.base.BaseRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * For EngagementCardViewModel and EngagementSurveyViewModel: sends the card's answers and
 * analytics, and holds the survey fetch's state and listener.
 */
public class EngagementRepository extends BaseRepository {
    public boolean started;
    /**
     * Must be set before a StartSurveyTask is built, because the task copies it at construction; a
     * later change does not reach a task that already exists.
     */
    public ResponseCallback<GetEngagementSurveyResponse> listener;

    public void postAnalytics(Integer surveyId, Integer questionId, Integer groupId, int[] selectedIds, EngagementAnalyticsRequest.Action action) {
        // The request carries the survey and question ids, the engagement card workflow name and
        // the action name, and its last field is empty.
        requestNetworkTask(new TrackAnalyticsTask(new EngagementAnalyticsRequest(surveyId, questionId,
                EngagementAnalyticsRequest.Workflow.ENGAGEMENT_CARD.getWorkflowName(), action.getActionName(), "")));
    }

    /**
     * The selected ids are the answers; a yes/no card without a selection answers 1 for yes, 0 for no.
     */
    public void postAnswer(Integer surveyId, Integer groupId, Integer questionId, int[] selectedIds, boolean accepted, Boolean flag) {
        List<PostSurveyAnswersRequest.QuestionAnswer> answers = new ArrayList<>();
        // For example, accepted with no selection sends one answer with id 1. A selection of {3,
        // 5} sends answers 3 and 5, and accepted then plays no part.
        if (selectedIds == null) {
            answers.add(new PostSurveyAnswersRequest.QuestionAnswer(accepted ? 1 : 0, null));
        } else {
            for (int id : selectedIds) {
                answers.add(new PostSurveyAnswersRequest.QuestionAnswer(id, null));
            }
        }
        // All answers go under one question, and a null question id is sent as 0.
        PostSurveyAnswersRequest.SurveyAnswers answer = new PostSurveyAnswersRequest.SurveyAnswers(questionId == null ? 0 : questionId, answers);
        requestNetworkTask(new SubmitAnswersTask(new PostSurveyAnswersRequest(flag, surveyId, Collections.singletonList(answer))));
    }

    /**
     * Taking the survey or not is reported as the survey workflow's start or dismissal.
     */
    public void postSurveyResponse(int surveyId, Integer groupId, boolean accepted) {
        EngagementAnalyticsRequest.Action action = accepted ? EngagementAnalyticsRequest.Action.STARTED : EngagementAnalyticsRequest.Action.DISMISSED;
        // The secondary constructor builds a survey workflow request; the session argument passed
        // is 0.
        requestNetworkTask(new TrackAnalyticsTask(this, action, surveyId, 0));
    }

    @Override
    public void resetAdditionalFields() {
        // Clears the survey fetch state, so a reused repository starts without an old listener.
        started = false;
        listener = null;
    }
}
