/*
 * Keeps the survey id and the parsed question taken from the launching intent, and turns a save
 * request into a network task on the shared SurveyService. The result LiveData starts from the
 * service's own loading flag and is set to loading when a save is requested. It then gets the
 * server reply through saveCallback, which the constructor installs as the service's save
 * listener, replacing any listener set earlier. loadFromIntent must run before submitAnswers,
 * since the id stays -1 until then and submissions are ignored.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.myhealth;

import android.content.Intent;

import androidx.lifecycle.MutableLiveData;

import com.dorvedor.mon.common.log.AppLog;
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData;
import com.dorvedor.mon.common.response.RMONResponse;
import com.dorvedor.mon.common.response.ResponseCallback;
import com.dorvedor.mon.data.objects.GenericServerResponse;
import com.dorvedor.mon.data.objects.GetEngagementSurveyResponse;
import com.dorvedor.mon.data.objects.PostSurveyAnswersRequest;
import com.dorvedor.mon.data.objects.SurveyQuestionWithAnswer;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState;
import com.dorvedor.mon.presentation.workflow.patient.dashboard.engagement.SubmitAnswersTask;

import java.util.Collections;

/**
 * Holds the survey id and question from the launching intent and reports save progress. The
 * SurveyService comes from the repository cache and is shared, so its saving flag outlives this model.
 */
public class MyHealthSurveyQuestionViewModel extends BaseViewModel<SurveyService> {
    /**
     * postValue lets the reply be delivered from any thread; it clears loading and attaches the
     * response, whether it succeeded or failed.
     */
    public ResponseCallback<GenericServerResponse> saveCallback = new ResponseCallback<GenericServerResponse>() {
        @Override
        public void onResponse(RMONResponse<GenericServerResponse> response) {
            MyHealthSurveyQuestionViewModel.this.result.postValue(new ProgressViewState<>(false, response));
        }
    };
    public SurveyService service;
    public int surveyId = -1;

    public DefaultMutableLiveData<ProgressViewState<GenericServerResponse>> result;
    public MutableLiveData<SurveyQuestionWithAnswer> question = new MutableLiveData<>();

    public MyHealthSurveyQuestionViewModel() {
        super(SurveyService.class, RMONApplication.requireFactory(), BaseViewModel.defaultLoggedIn());
        // The service is created lazily once (the repository cache) and reused by every later model.
        this.service = getRepository();
        // Seeding from isLoading means a save still running on the shared service shows the
        // spinner as soon as a new screen opens.
        this.result = new DefaultMutableLiveData<>(new ProgressViewState<>(this.service.isLoading(), null));
        SurveyService surveyService = this.service;
        surveyService.saveListener = this.saveCallback;
    }

    public void submitAnswers(PostSurveyAnswersRequest.SurveyAnswers answers) {
        // Progress is published before the guard below, so it shows even when no new request
        // starts because one is already running or no user is signed in.
        if (this.surveyId != -1) {
            this.result.setValue(new ProgressViewState<>(true, null));
            SurveyService surveyService = this.service;
            int id = this.surveyId;
            // Only one save at a time, and only with an active session
            if (!surveyService.isLoading() && surveyService.getLoginManager().getCurrentUser() != null) {
                // Marking the service busy before the task is queued makes a second Save press
                // during the request skip the network call.
                surveyService.setLoading(true);
                surveyService.requestNetworkTask(new SubmitAnswersTask(new PostSurveyAnswersRequest(null, id,
                        Collections.singletonList(answers)), surveyService.saveResult));
            }
        }
    }

    public void loadFromIntent(Intent intent) {
        // A missing id extra becomes -1, which turns later submissions into no-ops.
        this.surveyId = intent.getIntExtra("com.dorvedor.mon.patient.engagement.survey_id", -1);
        try {
            this.question.setValue(SurveyQuestionWithAnswer.fromJson(intent.getStringExtra("com.dorvedor.mon.patient.engagement.survey_question")));
        } catch (Exception e) {
            // Any parse failure is logged and leaves the question unset, so the activity's
            // question observer never loads a page.
            AppLog.debug("com.example.mon.model", "Invalid survey question json format from intent");
        }
    }

    public DefaultMutableLiveData<ProgressViewState<GenericServerResponse>> getResult() {
        return this.result;
    }

    public MutableLiveData<SurveyQuestionWithAnswer> getQuestion() {
        return this.question;
    }

    public String getTemplatePath() {
        if (this.question.getValue() == null) {
            return "";
        }
        String path = "";
        // fromTemplateName gives null for a name it doesn't know, and then the empty path is kept.
        GetEngagementSurveyResponse.SurveyTemplate surveyTemplate = GetEngagementSurveyResponse.SurveyTemplate.fromTemplateName(this.question.getValue().getTemplate());
        if (surveyTemplate != null) {
            path = surveyTemplate.getPath();
        }
        return path;
    }

    public void reload() {
        this.service.remakeServerCall();
    }
}
