package com.dorvedor.mon.presentation.workflow.patient.dashboard.engagement;

import androidx.lifecycle.MutableLiveData;

import com.dorvedor.mon.data.objects.EngagementAnalyticsRequest;
import com.dorvedor.mon.data.repository.base.SharedId;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;

/**
 * Holds the ids of the card on screen and forwards answers and analytics to the engagement
 * repository. Each submitted answer also posts an event that the card screen reacts to.
 */
public class EngagementCardViewModel extends BaseViewModel<EngagementRepository> {
    public Boolean flag;
    public Integer groupId;
    public MutableLiveData<EngagementCardEvent> mEvents;
    public Integer questionId;
    public EngagementRepository repository;
    public int[] selectedIds = null;
    public Integer surveyId;

    public EngagementCardViewModel() {
        super(EngagementRepository.class, RMONApplication.requireFactory(), new SharedId[]{SharedId.LOGGED_OUT, SharedId.GET_EQUIPMENT});
        // The engagement repository is created lazily and shared through the factory
        this.repository = getRepository();
        this.mEvents = new MutableLiveData<>();
    }

    /**
     * Null clears the selection. Any other value becomes a one-element array, for example 3 gives
     * {3}.
     */
    public void setSelectedId(Integer num) {
        this.selectedIds = null;
        if (num != null) {
            this.selectedIds = new int[]{num.intValue()};
        }
    }

    public void setFlag(Boolean bool) {
        this.flag = bool;
    }

    public void submitAction(EngagementAnalyticsRequest.Action action) {
        this.repository.postAnalytics(this.surveyId, this.questionId, this.groupId, this.selectedIds, action);
    }

    public void submitAnswer(boolean z) {
        this.repository.postAnswer(this.surveyId, this.groupId, this.questionId, this.selectedIds, z, this.flag);
        // The event is posted after the answer has been handed to the repository. It carries the
        // survey id and the answer.
        this.mEvents.postValue(new EngagementCardEvent(this.surveyId, z));
    }

    public void submitSurvey(boolean z) {
        // surveyId must already be set, since unboxing a null Integer throws.
        this.repository.postSurveyResponse(this.surveyId.intValue(), this.groupId, z);
        this.mEvents.postValue(new EngagementCardEvent(this.surveyId, z));
    }

    public void setSurveyId(Integer num) {
        this.surveyId = num;
    }

    public void setQuestionId(Integer num) {
        this.questionId = num;
    }

    public void setGroupId(Integer num) {
        this.groupId = num;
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

    /**
     * Clears the one repository instance kept on the factory, not a private copy.
     */
    public void dispose() {
        this.repository.reset();
    }
}
