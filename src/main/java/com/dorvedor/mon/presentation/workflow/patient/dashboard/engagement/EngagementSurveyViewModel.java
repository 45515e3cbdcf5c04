/*
 * Drives an engagement survey one question at a time. startSurvey requests the survey at most once
 * per repository, and the response listener then stores the entity, resets the index to zero,
 * sizes an answers array to the question count and publishes the first question. submitAnswer
 * stores each answer at the current index, then either steps the index by one and publishes that
 * question, or sends the non-null answers and posts a dismissed or complete event. sessionId is
 * read when startSurvey logs the start, so setSessionId has to run first for the start event to
 * carry it.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.engagement;

import androidx.lifecycle.MutableLiveData;

import com.dorvedor.mon.common.log.AppLog;
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData;
import com.dorvedor.mon.common.model.livedata.SingleLiveEvent;
import com.dorvedor.mon.common.response.RMONResponse;
import com.dorvedor.mon.common.response.ResponseCallback;
import com.dorvedor.mon.data.model.AnalyticsEvent;
import com.dorvedor.mon.data.model.SharedViewModel;
import com.dorvedor.mon.data.objects.EngagementAnalyticsRequest;
import com.dorvedor.mon.data.objects.GetEngagementSurveyResponse;
import com.dorvedor.mon.data.objects.PostSurveyAnswersRequest;
import com.dorvedor.mon.data.repository.base.SharedId;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EngagementSurveyViewModel extends BaseViewModel<EngagementRepository> {

    public SingleLiveEvent<SharedViewModel.Event> events;
    public DefaultMutableLiveData<ProgressViewState<GetEngagementSurveyResponse>> viewState;
    public GetEngagementSurveyResponse.Entity entity;
    public PostSurveyAnswersRequest.SurveyAnswers[] answers;
    public int surveyId = -1;
    public int questionIndex;
    public int sessionId;
    public MutableLiveData<GetEngagementSurveyResponse.Entity.SurveyQuestion> currentQuestion;
    /**
     * Installed on the repository in the constructor. It first clears the progress flag by posting
     * a non-loading state that holds the raw response, whether or not the call succeeded. It goes
     * on only for a successful response that has content and a non-null entity.
     */
    public final ResponseCallback<GetEngagementSurveyResponse> responseListener = new ResponseCallback<GetEngagementSurveyResponse>() {

        @Override
        public void onResponse(RMONResponse<GetEngagementSurveyResponse> response) {
            viewState.postValue(new ProgressViewState<>(false, response));

            if (response.isSuccessful()) {
                if (response.getContent() != null) {
                    // Get the entity
                    entity = response.getContent().getEntity();

                    // Continue only when the survey has an entity
                    if (entity != null) {

                        // Start from the first question
                        questionIndex = 0;

                        // Initialise the answers array according to the survey
                        answers = new PostSurveyAnswersRequest.SurveyAnswers[entity.getSurveyQuestions().size()];

                        // postValue hands the question to observers on the main thread, so this
                        // works whichever thread the callback runs on.
                        currentQuestion.postValue(response.getContent().getEntity().getSurveyQuestions().get(questionIndex));

                        trackQuestionShown();
                    }
                }
            }
        }
    };
    public boolean backwards;
    public EngagementRepository engagementRepository;

    public EngagementSurveyViewModel() {
        super(EngagementRepository.class, RMONApplication.requireFactory(), new SharedId[]{SharedId.LOGGED_OUT, SharedId.GET_EQUIPMENT});
        engagementRepository = getRepository();

        // The initial loading flag mirrors repository.started, so a view model created while the
        // fetch is already running shows progress instead of an empty state.
        viewState = new DefaultMutableLiveData<>(new ProgressViewState<>(engagementRepository.started, null));
        currentQuestion = new MutableLiveData<>();
        events = new SingleLiveEvent<>();

        // Prepare the listener for the response
        engagementRepository.listener = responseListener;
    }

    public void startSurvey(int surveyId) {
        this.surveyId = surveyId;
        // The survey itself is only requested once per repository
        if (!engagementRepository.started) {
            // The flag is set before the task is queued, so a repeated call skips the fetch but
            // still logs another STARTED event below.
            engagementRepository.started = true;
            engagementRepository.requestNetworkTask(new StartSurveyTask(engagementRepository, surveyId));
        }
        engagementRepository.requestNetworkTask(new TrackAnalyticsTask(engagementRepository, EngagementAnalyticsRequest.Action.STARTED, surveyId, sessionId));
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public void submitAnswer(PostSurveyAnswersRequest.SurveyAnswers answer, boolean skipped) {
        if (isEntityMissing()) {
            return;
        }

        // Storing by index means answering a question again after going back replaces the earlier
        // answer instead of adding a second one.
        answers[questionIndex] = answer;
        // && binds tighter than ||, so a backwards step always moves. A forward step moves only
        // when not skipped and not on the last question. For example, with 3 questions, a forward
        // answer at index 2 falls to the submit branch.
        if (backwards || !skipped && questionIndex != entity.getSurveyQuestions().size() - 1) {
            questionIndex = backwards ? questionIndex - 1 : questionIndex + 1;
            currentQuestion.postValue(entity.getSurveyQuestions().get(questionIndex));
            trackQuestionShown();
        } else {
            // Arrays.asList is fixed-size, so it is copied before null slots for unanswered
            // questions are removed. For example, [a, null, c] becomes [a, c]. If every slot is
            // null, nothing is sent, but the event and analytics still go out.
            List<PostSurveyAnswersRequest.SurveyAnswers> processed = new ArrayList<>(Arrays.asList(answers));
            processed.removeAll(Collections.singleton(null));

            if (!processed.isEmpty()) {
                engagementRepository.requestNetworkTask(new SubmitAnswersTask(engagementRepository, entity.getSurveyId(), processed));
            }

            events.postValue(skipped ? SharedViewModel.Event.SURVEY_DISMISSED : SharedViewModel.Event.SURVEY_COMPLETE);
            engagementRepository.requestNetworkTask(new TrackAnalyticsTask(engagementRepository, skipped ? EngagementAnalyticsRequest.Action.DISMISSED : EngagementAnalyticsRequest.Action.FINISHED, surveyId, sessionId));
        }
    }

    public void trackQuestionShown() {
        if (isEntityMissing()) {
            return;
        }

        // Fills the event's format string with the survey id, session id and current question id,
        // so questionIndex must be inside the question list.
        engagementRepository.getAnalyticsManager().logStringEvent(String.format(AnalyticsEvent.AnalyticsEventWithParams.PATIENT_SURVEY_QUESTION_SHOWN.getParam(), entity.getSurveyId(), sessionId, entity.getSurveyQuestions().get(questionIndex).getQuestionId()));
    }

    public void trackSurveyCanceled() {
        if (isEntityMissing()) {
            return;
        }

        engagementRepository.getAnalyticsManager().logStringEvent(String.format(AnalyticsEvent.AnalyticsEventWithParams.PATIENT_SURVEY_CANCELED.getParam(), entity.getSurveyId(), sessionId, entity.getSurveyQuestions().get(questionIndex).getQuestionId()));
    }

    public void setBackwards(boolean backwards) {
        this.backwards = backwards;
    }

    public SingleLiveEvent<SharedViewModel.Event> getEvents() {
        return events;
    }

    public int getQuestionCount() {
        // Returns 0 until the survey response has set the entity.
        return entity == null ? 0 : entity.getSurveyQuestions().size();
    }

    public int getQuestionIndex() {
        return questionIndex;
    }

    public DefaultMutableLiveData<ProgressViewState<GetEngagementSurveyResponse>> getViewState() {
        return viewState;
    }

    public MutableLiveData<GetEngagementSurveyResponse.Entity.SurveyQuestion> getCurrentQuestion() {
        return currentQuestion;
    }

    /**
     * Returns an empty string until the first question has been delivered, or when the template
     * name matches no SurveyTemplate.
     */
    public String getTemplatePath() {
        if (currentQuestion.getValue() == null) {
            return "";
        }

        GetEngagementSurveyResponse.SurveyTemplate template = GetEngagementSurveyResponse.SurveyTemplate.fromTemplateName(currentQuestion.getValue().getTemplate());
        return template != null ? template.getPath() : "";
    }

    public boolean isBackwards() {
        return backwards;
    }

    /**
     * Guards every method that reads the entity. It logs a warning and returns true before the
     * survey response arrives.
     */
    public final boolean isEntityMissing() {
        boolean missing = entity == null;

        if (missing) {
            AppLog.warn("com.example.app.net", "No survey entity to work with!");
        }

        return missing;
    }

    public void dispose() {
        engagementRepository.reset();
    }
}
