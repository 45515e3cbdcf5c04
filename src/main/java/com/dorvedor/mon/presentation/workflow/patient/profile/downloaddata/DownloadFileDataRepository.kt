/*
 * Starts a data export on the network executor and reports its progress through progressViewState,
 * which holds a loading flag and, once the export callback fires, the server response. Each
 * request gets a fresh token object. A callback whose token no longer matches, because a reset or
 * a newer request replaced it, is dropped instead of overwriting the state.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.downloaddata

import androidx.lifecycle.MutableLiveData
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.net.okta.task.DataExportTask
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState

class DownloadFileDataRepository(private val appComponent: AppServices = RMONApplication.requireFactory()) : BaseRepository(appComponent) {
    val progressViewState = MutableLiveData<ProgressViewState<GenericServerResponse>>()
    private var requestToken: Any? = null


    fun requestDownloadData() {
        // Loading is posted before the busy check, so a repeated call while a request is pending
        // still shows progress but starts no second export.
        progressViewState.postValue(ProgressViewState(true, null))
        if (isLoading) {
            return
        }
        isLoading = true
        // Only identity matters here: a plain new object is never identical to any earlier token.
        val token = Any()
        requestToken = token
        val callback = ResponseCallback<GenericServerResponse> { response ->
            // ignore the response if the request was reset or replaced in the meantime
            if (token !== requestToken) {
                return@ResponseCallback
            }
            isLoading = false
            progressViewState.postValue(ProgressViewState(isLoading, response))
        }
        logEvent(AnalyticsEvent.DOWNLOAD_MY_DATA_REQUESTED)
        appExecutors.networkIO.execute(DataExportTask(callback, appComponent))
    }

    fun clearResponse() {
        progressViewState.postValue(ProgressViewState(false, null))
    }

    fun getEmail(): String {
        // Empty string when there is no current user or the user has no email.
        return loginManager.getCurrentUser()?.email ?: ""
    }

    override fun resetAdditionalFields() {
        // Clearing the token makes any pending callback fail its identity check, so a reset
        // request can no longer post a late result.
        requestToken = null
        isLoading = false
        progressViewState.postValue(ProgressViewState.empty())
    }

}
