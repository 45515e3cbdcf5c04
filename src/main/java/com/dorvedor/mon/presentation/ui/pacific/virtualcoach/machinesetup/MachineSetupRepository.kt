/*
 * Loads the machine setup content for the current user's device and publishes the load state as
 * ProgressViewState LiveData. fetchMachineSetup runs a MachineSetupTask on the network executor
 * and routes the result through handleResponse. handleResponse updates the state and then calls
 * the caller's callback. A per-request token makes sure only the latest request's response gets
 * through.
 */
package com.dorvedor.mon.presentation.ui.pacific.virtualcoach.machinesetup

import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.database.local.RMON_User
import com.dorvedor.mon.data.net.patient.task.MachineSetupTask
import com.dorvedor.mon.data.objects.MachineSetupResponse
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import type.FgDeviceType

class MachineSetupRepository @JvmOverloads constructor(appComponent: AppServices = RMONApplication.requireFactory()) :
    BaseRepository(appComponent) {

    /**
     * Identity of the latest request, compared by reference in handleResponse.
     */
    private var requestToken: Any? = null

    private val progressState =
        DefaultMutableLiveData<ProgressViewState<MachineSetupResponse>>(ProgressViewState.empty())

    val progressViewState: DefaultMutableLiveData<ProgressViewState<MachineSetupResponse>>
        get() = progressState

    fun fetchMachineSetup(responseCallback: ResponseCallback<MachineSetupResponse>) {
        // While a fetch is in flight, further calls return at once and their callback is never
        // called.
        if (isLoading) return

        val currentUser: RMON_User? = loginManager.getCurrentUser()
        val fgDeviceType: String
        // The device version comes from the user's FG device. With no user or no airSenseVersion,
        // it falls back to AS10.
        if (currentUser != null && currentUser.getRMON_FGDevice()?.airSenseVersion != null) {
            fgDeviceType = currentUser.getRMON_FGDevice()!!.airSenseVersion
        } else {
            fgDeviceType = FgDeviceType.AS10.name
        }
        isLoading = true
        progressState.postValue(ProgressViewState.loading())

        // Only the response of the latest request is delivered
        val token = Any()
        requestToken = token
        val callback = ResponseCallback<MachineSetupResponse> { response ->
            handleResponse(token, responseCallback, response)
        }
        appExecutors.networkIO.execute(MachineSetupTask(fgDeviceType, callback))
    }

    private fun handleResponse(
        token: Any,
        responseCallback: ResponseCallback<MachineSetupResponse>,
        response: RMONResponse<MachineSetupResponse>
    ) {
        // A response whose token is no longer the latest is dropped, leaving isLoading as the
        // newer request set it.
        if (token !== requestToken) return

        isLoading = false

        if (response.isSuccessful) {
            progressState.postValue(ProgressViewState.success(response.content))
        } else {
            progressState.postValue(ProgressViewState.error(response, response.content))
        }

        // The caller is notified only after the progress state has been posted.
        responseCallback.onResponse(response)
    }

    fun setPreferenceFlag(key: Int, value: Boolean) {
        appPreferencesData.setVirtualStep(key, value)
    }

    override fun resetAdditionalFields() {
        // No additional fields to reset
    }
}
