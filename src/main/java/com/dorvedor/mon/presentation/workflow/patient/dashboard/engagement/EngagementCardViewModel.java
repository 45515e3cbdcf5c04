/*
 * Holds the ids and answer state of the engagement card on screen and forwards them to the
 * engagement repository. The activity sets the survey, question and group ids; setSelectedId and
 * setFlag record the user's choice. submitAction sends an analytics action with whatever is set at
 * that moment. submitAnswer and submitSurvey post the response, then publish an
 * EngagementCardEvent on the events LiveData, which the activity observes to open the survey or
 * close the card.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.engagement;

import androidx.lifecycle.MutableLiveData;

import com.dorvedor.mon.data.objects.EngagementAnalyticsRequest;
import com.dorvedor.mon.data.repository.base.SharedId;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;

public class EngagementCardViewModel extends BaseViewModel<EngagementRepository> {
    public Boolean flag;
    public Integer groupId;
    public MutableLiveData<EngagementCardEvent> mEvents;
    public Integer questionId;
    public EngagementRepository repository;
    /**
     * Null means no selection; setSelectedId keeps at most one id, so 7 becomes {7}.
     */
    public int[] selectedIds = null;
    public Integer surveyId;

    public EngagementCardViewModel() {
        super(EngagementRepository.class, RMONApplication.requireFactory(), new SharedId[]{SharedId.LOGGED_OUT, SharedId.GET_EQUIPMENT});
        // The engagement repository is created lazily and shared through the factory
        this.repository = getRepository();
        this.mEvents = new MutableLiveData<>();
    }

    public void setSelectedId(Integer id) {
        // Cleared first, so passing null removes an earlier selection instead of keeping it.
        this.selectedIds = null;
        if (id != null) {
            this.selectedIds = new int[]{id.intValue()};
        }
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    public void submitAction(EngagementAnalyticsRequest.Action action) {
        // Any of these fields may still be null; they go to the repository as they are, so the
        // action reflects the state at the time of the call.
        this.repository.postAnalytics(this.surveyId, this.questionId, this.groupId, this.selectedIds, action);
    }

    public void submitAnswer(boolean accepted) {
        this.repository.postAnswer(this.surveyId, this.groupId, this.questionId, this.selectedIds, accepted, this.flag);
        // postValue hands the event to the main thread, so this may be called from any thread; the
        // activity's observer then reacts to it.
        this.mEvents.postValue(new EngagementCardEvent(this.surveyId, accepted));
    }

    public void submitSurvey(boolean accepted) {
        // surveyId is unboxed here, so it must be set before this call, unlike submitAnswer, which
        // passes it on as an Integer.
        this.repository.postSurveyResponse(this.surveyId.intValue(), this.groupId, accepted);
        this.mEvents.postValue(new EngagementCardEvent(this.surveyId, accepted));
    }

    public void setSurveyId(Integer surveyId) {
        this.surveyId = surveyId;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public Integer getSurveyId() {
        return this.surveyId;
    }

    public Integer getGroupId() {
        return this.groupId;
    }

    public MutableLiveData<EngagementCardEvent> getEvents() {
        return this.mEvents;
    }

    public void dispose() {
        // Called from the activity's onDestroy to reset the repository.
        this.repository.reset();
    }
}
