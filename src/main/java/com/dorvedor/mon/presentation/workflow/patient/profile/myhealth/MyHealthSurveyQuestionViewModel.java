package com.dorvedor.mon.presentation.workflow.patient.profile.myhealth;

import app.core.lifecycle.livedata.EventLiveData;
import app.core.log.AppLog;
import app.core.network.ApiResponse;
import app.core.network.ResponseListener;
import app.di.RepositoryFactory;
import app.ui.base.state.ProgressViewState;
import app.ui.workflow.patient.profile.myhealth.PostSurveyAnswersTask;
import app.ui.workflow.patient.profile.myhealth.SurveyService;

import android.content.Intent;

import c.a.b.m;

import com.dorvedor.mon.data.objects.GenericHTTPResponse;
import com.dorvedor.mon.data.objects.GetEngagementSurveyResponse;
import com.dorvedor.mon.data.objects.PostSurveyAnswersRequest;
import com.dorvedor.mon.data.objects.SurveyQuestionWithAnswer;
import com.dorvedor.mon.data.repository.base.SharedId;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;

/**
 * Holds the survey id and question from the launching intent and reports save progress. The
 * SurveyService comes from the factory and is shared, so its saving flag outlives this model.
 */
public class MyHealthSurveyQuestionViewModel extends BaseViewModel {
    public ResponseListener<GenericHTTPResponse> saveCallback = new ResponseListener<GenericHTTPResponse>() {
        @Override
        public void onResponse(ApiResponse<GenericHTTPResponse> response) {
            // Every save response, whatever its outcome, ends the loading state and carries the
            // response.
            MyHealthSurveyQuestionViewModel.this.result.b(new ProgressViewState<>(false, response));
        }
    };
    public SurveyService service;
    /**
     * -1 means no id was read from the intent, and submitAnswers ignores answers while it stays
     * so.
     */
    public int surveyId = -1;

    public EventLiveData<ProgressViewState<GenericHTTPResponse>> result;
    public m<SurveyQuestionWithAnswer> question = new m<>();

    public MyHealthSurveyQuestionViewModel() {
        super(RMONApplication.requireFactory().getSharedRepositoryProvider().getRepositories(new SharedId[]{SharedId.defaultLoggedIn()}));
        RepositoryFactory factory = RMONApplication.requireFactory().getRepositoryFactory();
        // The service is created lazily once and reused by every later model.
        if (factory.surveyService == null) {
            factory.surveyService = new SurveyService();
        }
        this.service = factory.surveyService;
        // The loading state is seeded from the service, so a save still in flight after recreation
        // shows as loading.
        this.result = new EventLiveData<>(new ProgressViewState<>(this.service.saving, null));
        SurveyService surveyService = this.service;
        // The most recently built model takes the single listener slot. An older instance stops
        // receiving save results.
        surveyService.saveListener = this.saveCallback;
    }

    public void submitAnswers(PostSurveyAnswersRequest.SurveyAnswers answers) {
        if (this.surveyId != -1) {
            this.result.b(new ProgressViewState<>(true, null));
            SurveyService surveyService = this.service;
            int id = this.surveyId;
            // Only one save at a time, and only with an active session
            if (!surveyService.saving && surveyService.sessionRepository.getSession() != null) {
                // The flag is set before scheduling, so a repeated submit cannot queue a second
                // post.
                surveyService.saving = true;
                surveyService.executors.networkExecutor.execute(new PostSurveyAnswersTask(surveyService, id, answers));
            }
        }
    }

    public void loadFromIntent(Intent intent) {
        this.surveyId = intent.getIntExtra("com.dorvedor.mon.patient.engagement.survey_id", -1);
        // Malformed question JSON is logged and leaves the question unset, so the activity never
        // loads a page.
        try {
            this.question.b(SurveyQuestionWithAnswer.fromJson(intent.getStringExtra("com.dorvedor.mon.patient.engagement.survey_question")));
        } catch (Exception e) {
            AppLog.log("com.example.mon.model", "Invalid survey question json format from intent");
        }
    }

    public EventLiveData<ProgressViewState<GenericHTTPResponse>> getResult() {
        return this.result;
    }

    public m<SurveyQuestionWithAnswer> getQuestion() {
        return this.question;
    }

    public String getTemplatePath() {
        // The path is empty both without a question and when the template name is not recognised.
        if (this.question.a() == null) {
            return "";
        }
        String path = "";
        GetEngagementSurveyResponse.SurveyTemplate surveyTemplate = GetEngagementSurveyResponse.SurveyTemplate.fromTemplateName(this.question.a().getTemplate());
        if (surveyTemplate != null) {
            path = surveyTemplate.getPath();
        }
        return path;
    }

    public void reload() {
        this.service.retry();
    }
}
