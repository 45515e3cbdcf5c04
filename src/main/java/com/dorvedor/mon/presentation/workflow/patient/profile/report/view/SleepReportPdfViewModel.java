package com.dorvedor.mon.presentation.workflow.patient.profile.report.view;

import app.core.lifecycle.livedata.MediatorEventLiveData;
import app.data.repository.shared.SharedRepository;
import app.data.repository.sync.DataSyncRepository;
import app.di.RepositoryFactory;
import app.ui.base.state.ProgressViewState;
import app.ui.workflow.patient.profile.report.data.FileSaveWrapper;
import app.ui.workflow.patient.profile.report.data.SleepReportRepository;

import android.arch.lifecycle.LiveData;

import c.a.b.n;

import com.dorvedor.mon.data.repository.base.SharedId;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;

import java.util.Map;

/**
 * Exposes the report PDF state to the screen and can start a data sync.
 */
public class SleepReportPdfViewModel extends BaseViewModel {
    public DataSyncRepository dataSync;
    public SleepReportRepository repository;
    public MediatorEventLiveData<ProgressViewState<FileSaveWrapper>> result;

    public SleepReportPdfViewModel() {
        // Only DATA_SYNC is read here. The other ids go to the base model.
        this(RMONApplication.requireFactory().getSharedRepositoryProvider().getRepositories(new SharedId[]{SharedId.LOGGED_OUT, SharedId.GET_EQUIPMENT, SharedId.DATA_SYNC, SharedId.SERVER_OUTAGE}));
    }

    // The shared repositories are requested once and reused for the data sync lookup
    private SleepReportPdfViewModel(Map<SharedId, SharedRepository> sharedRepositories) {
        super(sharedRepositories);
        RepositoryFactory factory = RMONApplication.requireFactory().getRepositoryFactory();
        // The repository is created lazily once and shared through the factory.
        if (factory.sleepReportRepository == null) {
            factory.sleepReportRepository = new SleepReportRepository();
        }
        SleepReportRepository repository = factory.sleepReportRepository;
        // This is null when the provider returns no data sync repository, and requestSync then
        // does nothing.
        this.dataSync = (DataSyncRepository) sharedRepositories.get(SharedId.DATA_SYNC);
        this.repository = repository;
        this.result = new MediatorEventLiveData<>(ProgressViewState.withData(new FileSaveWrapper(null)));
        // Loading starts at construction, so the fetch runs before any screen observes.
        loadPdf();
    }

    public LiveData<ProgressViewState<FileSaveWrapper>> getResult() {
        return this.result;
    }

    public void loadPdf() {
        this.result.a(this.repository.getReportPdf(), new n<ProgressViewState<FileSaveWrapper>>() {
            @Override
            public void a(ProgressViewState<FileSaveWrapper> progressViewState) {
                // Null states are dropped, so the last real state stays visible.
                if (progressViewState != null) {
                    SleepReportPdfViewModel.this.result.a(progressViewState);
                }
            }
        });
    }

    public void requestSync() {
        if (this.dataSync != null) {
            this.dataSync.startSync(0);
        }
    }
}
