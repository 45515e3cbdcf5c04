package com.dorvedor.mon.presentation.workflow.patient.dashboard.history;

import app.core.shared.data.repository.shared.SharedRepository;
import app.core.shared.data.repository.sync.DataSync;
import app.core.shared.di.RepositoryFactory;
import app.core.shared.presentation.ui.state.ProgressViewState;
import app.core.shared.presentation.workflow.patient.dashboard.history.DataStateMapper;
import app.core.shared.presentation.workflow.patient.dashboard.history.HistoryRepository;
import app.core.shared.presentation.workflow.patient.dashboard.history.SummaryObserver;
import app.core.shared.presentation.workflow.patient.dashboard.history.SyncStatus;
import app.core.shared.presentation.workflow.patient.dashboard.history.SyncingObserver;
import app.core.shared.util.calendar.HistoryMonth;
import app.core.shared.util.live.data.MediatorData;
import app.core.shared.util.time.DateHelper;

import android.arch.lifecycle.LiveData;

import c.b.i.a.w;

import com.dorvedor.mon.data.objects.GetHistorySummaryResponse;
import com.dorvedor.mon.data.repository.base.SharedId;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;

import java.util.Map;

import org.joda.time.DateTime;

/**
 * Exposes history month data and one syncing flag fed by both the data sync and the history
 * repository.
 */
public class HistoryViewModel extends BaseViewModel {

    public HistoryRepository historyRepository;
    public final MediatorData<Boolean> syncing;
    public HistoryMonth currentMonth;
    public DataSync dataSync;
    public final LiveData<ProgressViewState<HistoryMonth>> dataState;

    public HistoryViewModel() {
        // The constructor dereferences DATA_SYNC, so these repositories must include it.
        this(RMONApplication.requireFactory().sharedRepositoryState().getRepositories(SharedId.defaultNavigationBarAndSync()));
    }

    private HistoryViewModel(Map<SharedId, SharedRepository> repositories) {
        super(repositories);
        RepositoryFactory repositoryFactory = RMONApplication.requireFactory().repositoryFactory();
        // Shared through the factory and created only once. clear() nulls only this field, so the
        // next view model reuses the cleared instance.
        if (repositoryFactory.historyRepository == null) {
            repositoryFactory.historyRepository = new HistoryRepository();
        }
        historyRepository = repositoryFactory.historyRepository;
        dataSync = (DataSync) repositories.get(SharedId.DATA_SYNC);

        // Starts true if either source is already syncing, before any observer fires.
        syncing = new MediatorData<>(dataSync.isSyncing() || historyRepository.isSyncing());
        // Reset value compared in hasNewMonth; clear() restores it.
        currentMonth = new HistoryMonth(0L);
        // dataState follows dataSync.syncingState through DataStateMapper.
        dataState = w.a(dataSync.syncingState, new DataStateMapper(this, historyRepository));
        // Both sources write into the same syncing flag.
        syncing.observeSource(dataSync.syncingState, new SyncingObserver(this, historyRepository));
        syncing.observeSource(historyRepository.summary, new SummaryObserver(this, historyRepository));
    }

    public LiveData<ProgressViewState<HistoryMonth>> getDataState() {
        return dataState;
    }

    public LiveData<Boolean> getSyncingState() {
        return syncing;
    }

    public LiveData<SyncStatus> getStatus() {
        return historyRepository.status;
    }

    /**
     * Retrieves the summary data
     *
     * @return the {@link LiveData} summary data wrapped in a {@link ProgressViewState}
     */
    public LiveData<ProgressViewState<GetHistorySummaryResponse>> getSummary() {
        return historyRepository.summary;
    }

    /**
     * Start loading a month off data
     *
     * @param monthAndYear the date of the month to load
     */
    public void loadMonth(DateTime monthAndYear) {
        // Month and year come from the date as passed, not from the converted value.
        DateTime targetDateUTC = DateHelper.converter.convert(monthAndYear);
        historyRepository.loadMonth(monthAndYear.getMonthOfYear(), monthAndYear.getYear(), targetDateUTC);
    }

    /**
     * Start loading a range of dates
     *
     * @param fromDate the date from which to load
     * @param toDate   the date to which to load
     */
    public void loadRange(DateTime fromDate, DateTime toDate) {
        historyRepository.loadRange(fromDate, toDate);
    }

    /**
     * @return The summary date of the history repository
     */
    public DateTime getSummaryDate() {
        return historyRepository.getSummaryDate();
    }

    public static MediatorData<Boolean> getSyncing(HistoryViewModel historyViewModel) {
        return historyViewModel.syncing;
    }

    /**
     * Tests if a loaded month differs from the current month.
     *
     * @return True if the state is not loading, has data and its month differs from the current one, else false
     */
    public final boolean hasNewMonth(ProgressViewState<HistoryMonth> monthState) {
        // For example, a finished state whose month equals currentMonth returns false.
        return !monthState.loading && monthState.getData() != null && !monthState.getData().month.isEqual(currentMonth);
    }

    @Override
    public void clear() {
        // Own state is reset before the repository is cleared. Afterwards historyRepository is
        // null, so getStatus, getSummary and the load methods would throw.
        syncing.update(false);
        currentMonth = new HistoryMonth(0L);
        dataSync = null;
        historyRepository.clear();
        historyRepository = null;
        super.clear();
    }
}
