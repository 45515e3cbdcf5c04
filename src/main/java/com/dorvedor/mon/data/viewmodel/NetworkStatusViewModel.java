/*
 * Keeps one observable true/false connectivity flag for screens. The constructor seeds the flag
 * with the current connection state and creates a NetworkConnectivityReceiver that reports changes
 * back through handleNetworkConnectivityState. Activities get the shared flag through
 * observeNetworkConnected, and onCleared unregisters the receiver from the application.
 */
package com.dorvedor.mon.data.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData;
import com.dorvedor.mon.data.net.util.NetworkConnectivityReceiver;
import com.dorvedor.mon.factory.AppServices;
import com.dorvedor.mon.factory.ViewModels;
import com.dorvedor.mon.presentation.ui.base.BaseActivity;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;

public class NetworkStatusViewModel extends ViewModel implements NetworkConnectivityReceiver.ConnectivityListener {

    public final DefaultMutableLiveData<Boolean> networkConnected;
    public NetworkConnectivityReceiver networkReceiver;

    /**
     * No-argument form that takes its services from RMONApplication.requireFactory(), so the
     * caller need not pass them.
     */
    public NetworkStatusViewModel() {
        this(RMONApplication.requireFactory());
    }

    public NetworkStatusViewModel(AppServices appServices) {
        // Seeded before the receiver exists, so observers get a value at once instead of waiting
        // for the first change.
        networkConnected = new DefaultMutableLiveData<>(appServices.getNetUtil().isConnected());
        networkReceiver = new NetworkConnectivityReceiver(this, RMONApplication.getInstance(), appServices);
    }

    public static LiveData<Boolean> observeNetworkConnected(BaseActivity baseActivity) {
        NetworkStatusViewModel viewModel = ViewModels.Companion.getViewModel(baseActivity, NetworkStatusViewModel.class);
        return viewModel.getNetworkConnected();
    }

    public DefaultMutableLiveData<Boolean> getNetworkConnected() {
        return networkConnected;
    }

    @Override
    public void handleNetworkConnectivityState(boolean networkConnected) {
        // Example: the flag holds true and the callback reports false, so the value is set and
        // observers hear of it; a repeated true returns here without notifying anyone.
        if (this.networkConnected.getValue() == networkConnected) {
            // nothing to do here since the connection state has not changed
            return;
        }

        // update state
        this.networkConnected.setValue(networkConnected);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Unregistering here stops the receiver made in the constructor from calling back into a
        // model that has been cleared.
        RMONApplication.getInstance().unregisterReceiver(networkReceiver);
    }
}
