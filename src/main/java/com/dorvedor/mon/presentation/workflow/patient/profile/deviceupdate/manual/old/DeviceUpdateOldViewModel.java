package com.dorvedor.mon.presentation.workflow.patient.profile.deviceupdate.manual.old;

import app.internal.core.presentation.screens.workflow.patient.device.update.manual.DeviceManager;
import app.internal.core.presentation.common.state.ProgressViewState;
import app.internal.core.data.common.live.EventLiveData;
import app.internal.core.data.response.ApiResponse;
import app.internal.core.data.response.ResponseListener;
import app.internal.core.domain.requests.RequestDispatcher;
import app.internal.core.domain.requests.RequestDispatcherImpl;
import app.internal.core.domain.tasks.user.events.SendUserEventTask;
import app.internal.core.di.RepositoryFactory;
import app.support.generated.outline.AssetUrl;

import c.a.b.m;

import com.dorvedor.mon.common.enums.AirsenseType;
import com.dorvedor.mon.data.model.AnalyticsEvent;
import com.dorvedor.mon.data.objects.GenericHTTPResponse;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;

/**
 * Acts as the shared DeviceManager's listener from construction until clear().
 */
public class DeviceUpdateOldViewModel extends BaseViewModel implements ResponseListener<GenericHTTPResponse> {
    public final m<Event> events = new m<>();
    public DeviceManager deviceManager;
    public EventLiveData<ProgressViewState<GenericHTTPResponse>> viewState;

    public enum Event {
        NEXT_PRESSED
    }

    public DeviceUpdateOldViewModel() {
        super(RMONApplication.requireFactory());
        RepositoryFactory repositoryFactory = RMONApplication.requireFactory().getRepositoryFactory();
        // The device manager is created once and shared through the repository factory
        if (repositoryFactory.deviceManager == null) {
            repositoryFactory.deviceManager = new DeviceManager();
        }
        AirsenseType type = AirsenseType.AIRSENSE_10;
        this.deviceManager = repositoryFactory.deviceManager;
        // Starts from the manager's current loading flag with no response. A screen opened while a
        // request runs therefore shows loading at once.
        this.viewState = new EventLiveData<>(new ProgressViewState<>(this.deviceManager.loading, null));
        // Only one listener is kept, so this replaces any view model that registered earlier.
        this.deviceManager.listener = this;
    }

    @Override
    public void clear() {
        // Detached before super.clear() so a cleared model no longer gets responses.
        this.deviceManager.listener = null;
        super.clear();
    }

    @Override
    public void onResponse(ApiResponse<GenericHTTPResponse> apiResponse) {
        AssetUrl.postResponse(false, apiResponse, this.viewState);
    }

    public void updateDevice(String str, String str2) {
        this.deviceManager.setValue(str, str2);
        // Builds a state with no response after each edit, which keeps an earlier result from
        // being handled again.
        this.viewState.a(new ProgressViewState(this.deviceManager.loading, null));
    }

    public String getDeviceValue(String str) {
        return this.deviceManager.getValue(str);
    }

    public boolean hasDevice() {
        DeviceManager deviceManager2 = this.deviceManager;
        // False when there is no profile.
        return deviceManager2.userStore.getProfile() != null && deviceManager2.userStore.getProfile().hasDevice();
    }

    public boolean hasMask() {
        DeviceManager deviceManager2 = this.deviceManager;
        return deviceManager2.userStore.getProfile() != null && deviceManager2.userStore.getProfile().hasMask();
    }

    public boolean isUpdate() {
        DeviceManager deviceManager2 = this.deviceManager;
        // Same test as hasDevice: a profile with a device counts as an update.
        return deviceManager2.userStore.getProfile() != null && deviceManager2.userStore.getProfile().hasDevice();
    }

    public m<Event> getEvents() {
        return this.events;
    }

    public void submitUpdate() {
        DeviceManager deviceManager2 = this.deviceManager;
        String userId = deviceManager2.userStore.getUserId();
        // Nothing is dispatched when no user id is stored.
        if (userId != null) {
            RequestDispatcher requestDispatcher = deviceManager2.requests.dispatcher;
            SendUserEventTask task = new SendUserEventTask(userId, AnalyticsEvent.ParamValue.USER_INITIATED, false, null,
                    RMONApplication.requireFactory());
            ((RequestDispatcherImpl) requestDispatcher).dispatch(task);
        }
    }
}
