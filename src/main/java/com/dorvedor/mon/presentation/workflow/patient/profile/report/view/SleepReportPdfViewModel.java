/*
 * Exposes the sleep report download as one LiveData that mirrors the repository's progress states,
 * and starts a download as soon as it is created. It also keeps the shared data-sync repository
 * from the repository map so the activity can ask for a sync.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.report.view;

import androidx.lifecycle.LiveData;

import com.dorvedor.mon.common.model.livedata.DefaultLiveData;
import com.dorvedor.mon.data.repository.base.SharedId;
import com.dorvedor.mon.data.repository.shared.SharedDashboardRepository;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState;
import com.dorvedor.mon.presentation.workflow.patient.profile.report.model.UserDataReportFile;

public class SleepReportPdfViewModel extends BaseViewModel<SleepReportRepository> {
    public SharedDashboardRepository dataSync;
    public SleepReportRepository repository;
    public DefaultLiveData<ProgressViewState<UserDataReportFile>> result;

    public SleepReportPdfViewModel() {
        super(SleepReportRepository.class, RMONApplication.requireFactory(), new SharedId[]{SharedId.LOGGED_OUT, SharedId.GET_EQUIPMENT, SharedId.DATA_SYNC, SharedId.SERVER_NOTIFICATION});
        SleepReportRepository repository = getRepository();
        this.dataSync = getRepositoryMap().get(SharedId.DATA_SYNC);
        this.repository = repository;
        // The first value is a finished state with an empty file wrapper, so observers see no
        // spinner until the repository reports.
        this.result = new DefaultLiveData<>(ProgressViewState.Companion.success(new UserDataReportFile(null)));
        loadPdf();
    }

    public LiveData<ProgressViewState<UserDataReportFile>> getResult() {
        return this.result;
    }

    public void loadPdf() {
        this.repository.requestSleepReport();
        // Removing the source before adding it again keeps repeated calls, such as retries, from
        // attaching the same repository LiveData twice.
        this.result.removeSource(this.repository.getProgressViewState());
        this.result.addSource(this.repository.getProgressViewState(), progressViewState -> {
            // Null values are skipped, so the last real state stays visible.
            if (progressViewState != null) {
                SleepReportPdfViewModel.this.result.setValue(progressViewState);
            }
        });
    }

    public void requestSync() {
        // dataSync is null when the map has no DATA_SYNC entry, and then no sync is scheduled.
        if (this.dataSync != null) {
            this.dataSync.scheduleSync(0);
        }
    }
}
