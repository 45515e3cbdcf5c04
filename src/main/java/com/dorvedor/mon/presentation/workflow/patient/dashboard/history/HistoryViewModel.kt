/*
 * Exposes the history repository's graph and progress LiveData to the screen and starts history
 * fetches from two paths: explicit requests with a date, and changes in the shared dashboard
 * state. progressLiveData mirrors the dashboard's therapy summary. When a settled summary reports
 * a new last sleep data time, it fetches the month containing that time. lastSummary holds the
 * summary last acted on, so repeated emissions with the same report time don't refetch. Both
 * merged LiveData properties are lazy, so their sources are attached only on first read.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.history

import androidx.lifecycle.LiveData

import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.dorvedor.mon.common.model.livedata.DefaultLiveData
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.text.DateTimeHelper
import com.dorvedor.mon.data.objects.TherapySummary
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.SharedDashboardRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState

import java.util.Date

import org.joda.time.DateTime

class HistoryViewModel(
    appComponent: AppServices = RMONApplication.requireFactory()
) : BaseViewModel<HistoryRepository>(
    HistoryRepository::class.java,
    appComponent,
    BaseViewModel.defaultNavigationBarAndSync()
) {

    val progressViewState: LiveData<ProgressViewState<TherapySummary>> get() = repository.progressViewState

    val lastSyncTime: DateTime get() = repository.getLastSyncTime()

    val graphData: LiveData<HistoryGraphData> get() = repository.graphData

    val progressStateLiveData: LiveData<ProgressViewState<TherapySummary>> get() = progressLiveData

    fun getSyncEnabledSource(): DefaultLiveData<Boolean> = syncEnabledLiveData

    /**
     * Starts as a non-loading success with an empty summary, then mirrors each dashboard emission.
     */
    val progressLiveData: DefaultLiveData<ProgressViewState<TherapySummary>> by lazy {
        DefaultLiveData<ProgressViewState<TherapySummary>>(
            ProgressViewState(
                isLoading = false,
                response = RMONResponse.successResponse(
                    TherapySummary()
                )
            )
        )
            .apply {
                val sharedRepository = repositoryMap[SharedId.DATA_SYNC] as SharedDashboardRepository
                val dashboardLiveData = sharedRepository.dashboardLiveData
                addSource(dashboardLiveData) { dashboardState ->
                    val data = dashboardState.content
                    // Keeps the dashboard's loading flag and response, with its therapy summary as
                    // the content.
                    val contentData = ProgressViewState<TherapySummary>(
                        isLoading = dashboardState.isLoading,
                        response = RMONResponse.Companion.fromResponseWithContent(dashboardState.response, data?.therapySummary)
                    )
                    value = contentData
                    // Refetches only for a settled state whose last report time differs from the stored
                    // summary's; a null report time never triggers a fetch.
                    if (!contentData.isLoading && contentData.content?.lastSleepDataReportTime() != null &&
                        !isSameAsLastSummary(contentData)){
                        // Recorded before fetching, so if fetchHistory drops the call because
                        // another fetch is running, this report time still counts as handled.
                        lastSummary = contentData.content
                        val lastSleepDataReportTime = contentData.content?.lastSleepDataReportTime() ?: Date(0)
                        // Normalized the same way as explicit requests, so the fetch covers the
                        // month of the latest report.
                        val dateTimeNewNormalized = DateTimeHelper.getCurrent().normalizeToMonthEndNoon(
                            DateTime(lastSleepDataReportTime)
                        )
                        repository.fetchHistory(
                            dateTimeNewNormalized,
                            AppSyncResponseFetchers.NETWORK_FIRST
                        )
                    }
                }
            }
    }

    /**
     * A null date is ignored here, and this path uses network-first, while requestHistory goes
     * through loadHistoryForDate with network-only.
     */
    fun refreshHistory(forDate: DateTime?) {
        if(forDate != null){
            val dateHelper = DateTimeHelper.getCurrent()
            val dateTimeNewNormalized = dateHelper.normalizeToMonthEndNoon(forDate)
            repository.fetchHistory(
                dateTimeNewNormalized,
                AppSyncResponseFetchers.NETWORK_FIRST
            )
        }
    }

    /**
     * Asks the shared repository to publish its current state; any resulting dashboard emission
     * reaches progressLiveData and syncEnabledLiveData.
     */
    fun triggerSync() {
        val sharedRepository = repositoryMap[SharedId.DATA_SYNC] as SharedDashboardRepository
        sharedRepository.publishCurrent()
    }

    /**
     * True while either the shared dashboard repository or this history fetch is loading,
     * recomputed on each non-null emission from either source.
     */
    private val syncEnabledLiveData: DefaultLiveData<Boolean> by lazy {
        DefaultLiveData(false).apply {
            addSource(repository.progressViewState) {
                if (it == null) return@addSource
                value = (repositoryMap[SharedId.DATA_SYNC] as SharedDashboardRepository).isLoading ||
                        repository.isProgressLoading()
            }
            val sharedRepository = repositoryMap[SharedId.DATA_SYNC] as SharedDashboardRepository
            addSource(sharedRepository.dashboardLiveData) { dashboardState ->
                if (dashboardState == null) return@addSource
                value = (repositoryMap[SharedId.DATA_SYNC] as SharedDashboardRepository).isLoading ||
                        repository.isProgressLoading()
            }
        }
    }

    /**
     * Starts as an empty summary rather than null, and onCleared restores that.
     */
    private var lastSummary: TherapySummary? = TherapySummary()

    fun requestHistory(forDate: DateTime?){
        repository.loadHistoryForDate(forDate)
    }

    /**
     * True only for a settled state whose non-null report time equals lastSummary's; a null report
     * time always counts as different.
     */
    private fun isSameAsLastSummary(updatedViewState: ProgressViewState<TherapySummary>): Boolean =
        !updatedViewState.isLoading &&
            updatedViewState.content?.lastSleepDataReportTime()
                ?.let { it == lastSummary?.lastSleepDataReportTime() } == true

    val syncEnabled: LiveData<Boolean> get() = getSyncEnabledSource()

    /**
     * Resets the comparison state and the repository before the base class teardown runs.
     */
    override fun onCleared() {
        lastSummary = TherapySummary()
        repository.reset()
        super.onCleared()
    }
}
