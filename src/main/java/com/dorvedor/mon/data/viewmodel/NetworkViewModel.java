/*
 * Exposes device connectivity to an activity as LiveData. The value is seeded from the current
 * connection state. After that, the NetworkConnectivityReceiver calls
 * handleNetworkConnectivityState to update it. onCleared unregisters that receiver from the
 * application.
 */
package com.dorvedor.mon.data.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData;
import com.dorvedor.mon.data.net.util.NetworkConnectivityReceiver;

import com.dorvedor.mon.presentation.ui.base.BaseActivity;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;

public class NetworkViewModel extends ViewModel implements NetworkConnectivityReceiver.ConnectivityListener {
    public final DefaultMutableLiveData<Boolean> online;
    public NetworkConnectivityReceiver receiver;

    public NetworkViewModel() {
        // Seeding with the current state gives observers a value at once, without waiting for the
        // first connectivity callback.
        this.online = new DefaultMutableLiveData<>(RMONApplication.requireFactory().getNetUtil().isConnected());
        this.receiver = new NetworkConnectivityReceiver(this, RMONApplication.getInstance(), RMONApplication.requireFactory());
    }

    public DefaultMutableLiveData<Boolean> getOnline() {
        return this.online;
    }

    @Override
    public void onCleared() {
        RMONApplication.getInstance().unregisterReceiver(this.receiver);
    }

    public static LiveData<Boolean> observeNetworkState(BaseActivity baseActivity) {
        // The provider is scoped to the activity, so repeated calls from one activity share one
        // view model and one receiver.
        return new ViewModelProvider(baseActivity).get(NetworkViewModel.class).getOnline();
    }

    @Override
    public void handleNetworkConnectivityState(boolean connected) {
        // Only a real change is posted, so observers are not notified again when the same state
        // repeats. setValue must be called on the main thread.
        if (this.online.getValue().booleanValue() != connected) {
            this.online.setValue(Boolean.valueOf(connected));
        }
    }
}
