/*
 * Passes the launch screen's requests to LaunchRepository. Launch resolution and the metadata
 * fetch each return a one-shot event that a background executor fills later.
 */
package com.dorvedor.mon.presentation.workflow.authentication.launch

import android.content.Intent

import com.dorvedor.mon.common.model.livedata.SingleLiveEvent
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.data.objects.MetaDataResponse
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class LaunchViewModel(
    appComponent: AppServices = RMONApplication.requireFactory(),
) : BaseViewModel<LaunchRepository>(
    LaunchRepository::class.java,
    appComponent,
    common(),
) {

    fun resolveLaunch(
        application: RMONApplication,
        intent: Intent
    ): SingleLiveEvent<LaunchScreens> {
        return repository.resolveLaunchAsync(application, intent)
    }

    fun fetchMetaData(): SingleLiveEvent<RMONResponse<MetaDataResponse>> {
        return repository.fetchMetaData()
    }

    /**
     * The repository is reset before the base class does its own clearing.
     */
    override fun onCleared() {
        repository.reset()
        super.onCleared()
    }
}
