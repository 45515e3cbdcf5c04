/*
 * Base view model that exposes network connectivity as LiveData. The value is seeded from
 * netUtil.isConnected() at construction and updated by callbacks from its
 * NetworkConnectivityReceiver. That receiver is unregistered from the application instance when
 * the model is cleared.
 */
package com.dorvedor.mon.presentation.ui.base

import androidx.lifecycle.LiveData
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.data.net.util.NetworkConnectivityReceiver
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.factory.AppServices

abstract class NetworkAwareViewModel<T : BaseRepository>(
    repositoryClass: Class<T>,
    appComponent: AppServices = RMONApplication.requireFactory(),
    sharedIds: Array<SharedId> = arrayOf()
) : BaseViewModel<T>(repositoryClass, appComponent, sharedIds),
    NetworkConnectivityReceiver.ConnectivityListener {

    private val networkConnectedState = DefaultMutableLiveData(appComponent.netUtil.isConnected())
    val networkConnected: LiveData<Boolean> get() = networkConnectedState
    protected val broadcastReceiver = NetworkConnectivityReceiver(this, RMONApplication.getInstance(), appComponent)

    override fun handleNetworkConnectivityState(connected: Boolean) {
        // The value is written only when it changes, so observers are not notified again when the
        // same state is reported twice in a row.
        if (networkConnectedState.value != connected) {
            networkConnectedState.value = connected
        }
    }

    override fun onCleared() {
        super.onCleared()
        RMONApplication.getInstance().unregisterReceiver(broadcastReceiver)
    }

    companion object
}
