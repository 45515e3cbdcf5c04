package com.dorvedor.mon.presentation.ui.base;

import androidx.lifecycle.LiveData;

import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData;
import com.dorvedor.mon.data.net.util.NetworkConnectivityReceiver;
import com.dorvedor.mon.data.repository.base.SharedId;

/**
 * View model that checks network state on the device.
 * Network changes are delivered by {@link NetworkConnectivityReceiver NetworkConnectivityReceiver}.
 */
public abstract class NetworkBaseViewModel extends BaseViewModel<AppRepository> implements NetworkConnectivityReceiver.ConnectivityListener {
    /**
     * View model should check net presence, so we create a live data object
     * and initialize a receiver.
     */
    public NetworkBaseViewModel(SharedId[] sharedIds) {
        super(AppRepository.class, RMONApplication.requireFactory(), sharedIds);
    }

    public NetworkBaseViewModel() {
        // No shared repositories, so the map starts empty.
        this(new SharedId[0]);
    }

    /**
     * Seeded with the online state at creation, so observers get a value before the first network
     * change.
     */
    public final DefaultMutableLiveData<Boolean> networkStatus = new DefaultMutableLiveData<>(RMONApplication.requireFactory().getNetUtil().isConnected());
    public NetworkConnectivityReceiver networkReceiver = new NetworkConnectivityReceiver(this, RMONApplication.getInstance(), RMONApplication.requireFactory());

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
    public void handleNetworkConnectivityState(boolean value) {
        // A repeated value is dropped, so observers only see real changes.
        if (this.networkStatus.getValue().booleanValue() == value) return;
        this.networkStatus.setValue(value);
    }

    /**
     * Get status of the internet on the device. Observable.
     * @return Whether internet is available or not.
     * @see DefaultMutableLiveData
     */
    public LiveData<Boolean> getNetworkStatus() {
        return this.networkStatus;
    }
}
