package com.dorvedor.mon.data.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;

import app.shared.core.data.lifecycle.livedata.EventLiveData;
import app.shared.core.system.device.network.NetworkReceiver;

import com.dorvedor.mon.presentation.ui.base.BaseActivity;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;

public class NetworkViewModel extends ViewModel implements NetworkReceiver.NetworkListener {
    public final EventLiveData<Boolean> online;
    public NetworkReceiver receiver;

    public NetworkViewModel() {
        // Seeded with the current state, so observers have a value before any broadcast.
        this.online = new EventLiveData<>(RMONApplication.requireFactory().connectivity().isConnected());
        this.receiver = new NetworkReceiver(this, RMONApplication.getInstance());
    }

    public EventLiveData<Boolean> getOnline() {
        return this.online;
    }

    @Override
    public void onCleared() {
        // Unregisters from the application, the context the receiver was built with.
        RMONApplication.getInstance().unregisterReceiver(this.receiver);
    }

    public static LiveData<Boolean> observeNetworkState(BaseActivity baseActivity) {
        // Scoped to the activity, so repeated calls share one view model and one receiver.
        return ViewModelProviders.of(baseActivity).get(NetworkViewModel.class).getOnline();
    }

    @Override
    public void onNetworkStateChanged(boolean connected) {
        // Only a real change is published, so repeated broadcasts of the same state emit no event.
        if (this.online.getCurrentValue().booleanValue() != connected) {
            this.online.updateValue(Boolean.valueOf(connected));
        }
    }
}
