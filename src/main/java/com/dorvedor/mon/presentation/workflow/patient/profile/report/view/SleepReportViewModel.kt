/*
 * Connects the sleep report screen to SleepReportRepository. It exposes download progress as
 * fileLiveData, starts downloads, and schedules syncs through the shared DATA_SYNC dashboard
 * repository. fileLiveData starts as a success state holding a file with no URI. Repository states
 * are forwarded into it only after downloadFileLiveData has been called.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.report.view

import androidx.lifecycle.LiveData
import com.dorvedor.mon.common.model.livedata.DefaultLiveData
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.SharedDashboardRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import com.dorvedor.mon.presentation.workflow.patient.profile.report.model.UserDataReportFile

class SleepReportViewModel(
    appComponent: AppServices = RMONApplication.requireFactory(),
) : BaseViewModel<SleepReportRepository>(
    SleepReportRepository::class.java,
    appComponent,
    BaseViewModel.defaultLoggedIn(SharedId.DATA_SYNC),
) {

    val _fileLiveData: DefaultLiveData<ProgressViewState<UserDataReportFile>> = DefaultLiveData(ProgressViewState.success(UserDataReportFile(null)))
    private val dataSyncSharedRepository: SharedDashboardRepository =
        repositoryMap[SharedId.DATA_SYNC] as SharedDashboardRepository

    val fileLiveData: LiveData<ProgressViewState<UserDataReportFile>>?
        get() = _fileLiveData

    fun downloadFileLiveData() {
        repository.requestSleepReport()
        // Removing the source first leaves at most one forwarding subscription, however often a
        // retry calls this. Non-null repository states are reposted unchanged.
        _fileLiveData.removeSource(repository.getProgressViewState())
        _fileLiveData.addSource(repository.getProgressViewState()) { progressViewState ->
            progressViewState?.let { _fileLiveData.postValue(it) }
        }
    }

    override fun onCleared() {
        // Runs the repository's file handling when the view model is cleared, which happens once
        // its owner is finished for good.
        repository.cleanFiles()
    }

    fun requestSync() {
        // Passes 0 to scheduleSync on the DATA_SYNC repository, which was looked up in
        // repositoryMap at construction.
        dataSyncSharedRepository.scheduleSync(0)
    }
}
