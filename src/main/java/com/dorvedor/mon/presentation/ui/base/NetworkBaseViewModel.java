package com.dorvedor.mon.presentation.ui.base;

import app.shared.core.domain.network.receiver.NetworkReceiver;
import app.shared.core.domain.repository.base.SharedRepository;
import app.shared.core.util.model.livedata.EventLiveData;

import android.arch.lifecycle.LiveData;

import com.dorvedor.mon.data.repository.base.SharedId;

import java.util.Map;

/**
 * View model that checks network state on the device.
 * Network changes are delivered by {@link NetworkReceiver NetworkReceiver}.
 */
public abstract class NetworkBaseViewModel extends BaseViewModel implements NetworkReceiver.NetworkListener {
    /**
     * View model should check net presence, so we create a live data object
     * and initialize a receiver.
     */
    public NetworkBaseViewModel(Map<SharedId, SharedRepository> repositories) {
        super(repositories);
    }

    public NetworkBaseViewModel() {
        // Calls the varargs constructor with no repositories, so the map starts empty.
        super();
    }

    /**
     * Seeded with the online state at creation, so observers get a value before the first network
     * change.
     */
    public final EventLiveData<Boolean> networkStatus = new EventLiveData<>(RMONApplication.requireFactory().networkManager().isOnline());
    public NetworkReceiver networkReceiver = new NetworkReceiver(this, RMONApplication.getInstance());

    @Override
    public void onCleared() {
        super.onCleared();
        // Unregistered on clear so the application no longer delivers network changes to a cleared
        // view model.
        RMONApplication.getInstance().unregisterReceiver(networkReceiver);
    }

    /***
     * {@inheritDoc}
     */
    @Override
    public void onNetworkChanged(boolean value) {
        // A repeated value is dropped, so observers only see real changes.
        if (this.networkStatus.current().booleanValue() == value) return;
        this.networkStatus.update(value);
    }

    /**
     * Get status of the internet on the device. Observable.
     * @return Whether internet is available or not.
     * @see EventLiveData
     */
    public LiveData<Boolean> getNetworkStatus() {
        return this.networkStatus;
    }
}
