/*
 * Downloads the sleep report on the network executor and publishes its progress through one
 * LiveData of ProgressViewState. requestSleepReport marks the repository busy, posts a loading
 * state and runs a SleepReportTask. The task's response handler calls back with the result, which
 * becomes a success or an error state. A per-request token lets resetAdditionalFields make a late
 * response be ignored.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.report.view

import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.patient.task.SleepReportTask
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.data.repository.shared.helper.ReportFileSaver
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import com.dorvedor.mon.presentation.workflow.patient.profile.report.model.UserDataReportFile
import com.dorvedor.myair.canada.R

class SleepReportRepository(
    appComponent: AppServices = RMONApplication.requireFactory(),
) : BaseRepository(appComponent) {

    private var requestToken: Any? = null
    private val progressViewState = DefaultMutableLiveData<ProgressViewState<UserDataReportFile>>(ProgressViewState.empty())
    fun getProgressViewState(): DefaultMutableLiveData<ProgressViewState<UserDataReportFile>> = progressViewState

    fun requestSleepReport() {
        // A second call while a download is in flight returns at once, so repeated retries do not
        // start parallel tasks.
        if (isLoading) return

        isLoading = true
        progressViewState.postValue(ProgressViewState.loading())
        // Each request gets a fresh identity object. The callback compares it by reference and
        // ignores the response once this.requestToken has been replaced or cleared.
        val requestToken = Any()
        this.requestToken = requestToken

        val responseCallback = ResponseCallback { response: RMONResponse<UserDataReportFile> ->
            if (requestToken !== this.requestToken) return@ResponseCallback

            isLoading = false
            // postValue works from any thread, which matters because the task runs on networkIO.
            // An error state carries the response plus an empty file, so observers still receive a
            // UserDataReportFile.
            progressViewState.postValue(
                if (response.isSuccessful) {
                    ProgressViewState.success(response.content)
                } else {
                    ProgressViewState.error(response, UserDataReportFile(null))
                },
            )
        }

        val task = SleepReportTask(
            downloadDataHelper.createResponseHandler(
                RMONApplication.getInstance(),
                loginManager,
                appExecutors,
                analyticsManager,
                responseCallback,
            ),
        )

        appExecutors.networkIO.execute(task)
    }

    fun cleanFiles() {
        downloadDataHelper.createSharedFolder(RMONApplication.getInstance())
    }

    override fun resetAdditionalFields() {
        requestToken = null
    }

    /**
     * Builds a new ReportFileSaver on every read, using the localized share file name and a .pdf
     * extension.
     */
    val downloadDataHelper: ReportFileSaver
        get() = ReportFileSaver(
            RMONApplication.getString(R.string.sleep_report_send_email_share_filename),
            ".pdf",
        )
}
