package com.dorvedor.mon.presentation.workflow.patient.profile.deviceupdate.manual.old;

import androidx.lifecycle.MutableLiveData;

import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData;
import com.dorvedor.mon.common.response.RMONResponse;
import com.dorvedor.mon.common.response.ResponseCallback;
import com.dorvedor.mon.data.objects.GenericHTTPResponse;
import com.dorvedor.mon.data.repository.base.SharedId;
import com.dorvedor.mon.data.repository.shared.EquipmentRepository;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState;
import com.dorvedor.mon.presentation.workflow.patient.profile.deviceupdate.manual.DeviceUpdateRepository;

import java.util.HashMap;
import java.util.Map;

/**
 * Backed by the built DeviceUpdateRepository, which keeps no response listener.
 */
public class DeviceUpdateOldViewModel extends BaseViewModel<DeviceUpdateRepository> implements ResponseCallback<GenericHTTPResponse> {
    public final MutableLiveData<Event> events = new MutableLiveData<>();
    public DeviceUpdateRepository deviceManager;
    // The device fields the screen edits, by name.
    private final Map<String, String> deviceValues = new HashMap<>();
    public DefaultMutableLiveData<ProgressViewState<GenericHTTPResponse>> viewState;

    public enum Event {
        NEXT_PRESSED
    }

    public DeviceUpdateOldViewModel() {
        super(DeviceUpdateRepository.class, RMONApplication.requireFactory(), new SharedId[0]);
        // The device repository is created once and shared through the repository cache
        this.deviceManager = getRepository();
        // Starts from the manager's current loading flag with no response. A screen opened while a
        // request runs therefore shows loading at once.
        this.viewState = new DefaultMutableLiveData<>(new ProgressViewState<>(this.deviceManager.isLoading(), null));
    }

    @Override
    public void onResponse(RMONResponse<GenericHTTPResponse> apiResponse) {
        this.viewState.postValue(new ProgressViewState<>(false, apiResponse));
    }

    public void updateDevice(String key, String value) {
        this.deviceValues.put(key, value);
        // Builds a state with no response after each edit, which keeps an earlier result from
        // being handled again.
        this.viewState.setValue(new ProgressViewState<>(this.deviceManager.isLoading(), null));
    }

    public String getDeviceValue(String key) {
        return this.deviceValues.get(key);
    }

    public boolean hasDevice() {
        // False when there is no user.
        return this.deviceManager.hasDevice();
    }

    public boolean hasMask() {
        EquipmentRepository equipment = getRepository().getRepositoryMap().get(SharedId.GET_EQUIPMENT);
        return equipment.getMyEquipment() != null && equipment.getMyEquipment().getLastMask() != null;
    }

    public boolean isUpdate() {
        // Same test as hasDevice: a user with a device counts as an update.
        return this.deviceManager.hasDevice();
    }

    public MutableLiveData<Event> getEvents() {
        return this.events;
    }

    public void submitUpdate() {
        // Signs the user out (user initiated); nothing is dispatched when no account is stored.
        this.deviceManager.logout();
    }
}
