/*
 * Draws one night's score page from the activity-scoped DashboardViewModel and reports taps back
 * to the host activity through Listener. onAttach wires the listener and the model before
 * onCreateView builds the binding. onViewCreated then observes the score source and the selected
 * date, and a change in either reruns showScore, which rebuilds the header, the ring and the rows.
 * rows and shownRows are always rebuilt together, so a tapped adapter row maps back to its
 * DashboardRow by position. The binding exists only between onCreateView and onDestroyView.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.date;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dorvedor.mon.common.text.DateTextFormatter;
import com.dorvedor.mon.common.tools.DateTimeWrapper;
import com.dorvedor.mon.databinding.ScoreDetailsBinding;
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState;
import com.dorvedor.mon.presentation.workflow.patient.dashboard.score.ScoreAdapter;
import com.dorvedor.mon.presentation.workflow.patient.dashboard.score.ScoreDetailsRow;
import com.dorvedor.myair.canada.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The date dashboard's score page in DashboardActivity, on the score
 * details layout: the selected night (a tap opens the date navigator), its score and the rows of the
 * shared DashboardViewModel, drawn by the score details' ScoreAdapter. A score row's tap opens its
 * history; the spinner turns while the dashboard syncs.
 */
public class DashboardFragment extends Fragment implements ScoreAdapter.OnRowClickListener {
    public DashboardViewModel viewModel;
    public Listener listener;
    public ScoreDetailsBinding binding;
    // The view model's rows and, at the same positions, the ScoreAdapter rows drawn for them.
    public List<DashboardRow> rows = new ArrayList<>();
    public List<ScoreDetailsRow> shownRows = new ArrayList<>();

    /**
     * Implemented by the host activity, which receives every tap and the fade, share and refresh
     * requests.
     */
    public interface Listener {
        void setFadeProgress(float fadeProgress);

        void shareScreenshot();

        void refreshIfNeeded();

        void openDateNavigator();

        void openHistory(DashboardRow dashboardRow);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host context must implement Listener, or this cast throws ClassCastException when
        // the fragment attaches.
        listener = (Listener) context;
        // Scoped to the activity, so this is the activity's own view model.
        viewModel = ViewModelProviders.of(requireActivity()).get(DashboardViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ScoreDetailsBinding.inflate(inflater, container, false);
        // The sync spinner starts hidden; showSyncState later starts or resets it.
        binding.syncingScoreCircle.setVisibility(View.INVISIBLE);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.recyclerView.setNestedScrollingEnabled(false);
        binding.sleepDay.setOnClickListener(v -> listener.openDateNavigator());
        binding.actionShare.setOnClickListener(v -> listener.shareScreenshot());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both observers are bound to the view lifecycle, so they stop before onDestroyView nulls
        // the binding that showSyncState and showScore write to.
        viewModel.getScoreSource().observe(getViewLifecycleOwner(), this::showSyncState);
        viewModel.getSelectedDate().observe(getViewLifecycleOwner(), date -> showScore());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground lets the activity decide whether to sync again.
        listener.refreshIfNeeded();
    }

    @Override
    public void onDestroyView() {
        // Dropping the binding releases the view hierarchy while the fragment object may live on.
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onRowClick(@NonNull ScoreDetailsRow scoreDetailsRow) {
        // indexOf finds the first shown row equal to the tapped one. showScore fills both lists in
        // the same order, so that index picks the matching DashboardRow.
        listener.openHistory(rows.get(shownRows.indexOf(scoreDetailsRow)));
    }

    public void showSyncState(ProgressViewState<DateTimeWrapper> state) {
        // A null state counts as not loading, so the spinner resets.
        if (state != null && state.isLoading()) {
            binding.syncingScoreCircle.start(null);
        } else {
            binding.syncingScoreCircle.reset();
        }
        // Synced records may have changed the selected night's score.
        showScore();
    }

    public void showScore() {
        DateTimeWrapper date = viewModel.getSelectedDate().getValue();
        // The header formats the date's instant in the time zone looked up by the date's own zone
        // ID.
        binding.sleepDay.setText(DateTextFormatter.formatDayHeader(getResources().getDisplayMetrics(), date.getMillis(), TimeZone.getTimeZone(date.getZone().getID())));
        Integer score = viewModel.getSleepScore();
        // A null score shows the no-data text instead of a number.
        binding.scoreValue.setText(score != null ? score.toString() : getString(R.string.date_navigator_no_data));
        // A null score draws the empty ring.
        binding.sleepScoreProgressBar.setProgressAnimated(score, false);
        // The activity shares the screenshot, and shows its share icon enabled, only while this
        // holds true: a night with a score.
        viewModel.setRefreshing(score != null && score > 0);
        // Nights with a record get the full score rows; otherwise the view model builds the empty
        // rows.
        rows = viewModel.hasRecord() ? viewModel.buildScoreRows(requireContext()) : viewModel.buildEmptyScoreRows(requireContext());
        shownRows = new ArrayList<>();
        for (DashboardRow row : rows) {
            // Both ScoreType enums list the same types in index order.
            ScoreDetailsRow.ScoreEntry entry = row.scoreEntry == null ? null : new ScoreDetailsRow.ScoreEntry(ScoreDetailsRow.ScoreType.values()[row.scoreEntry.type.index], row.scoreEntry.text, row.scoreEntry.value);
            // The row type is mapped by enum name. Every DashboardRow type therefore needs a
            // ScoreDetailsRow.DashboardRowType constant with the same name, or valueOf throws
            // IllegalArgumentException.
            shownRows.add(new ScoreDetailsRow(ScoreDetailsRow.DashboardRowType.valueOf(row.type.name()), row.scoreMessages, entry));
        }
        // A new adapter is set on every score refresh, which redraws the whole list. This fragment
        // receives the row taps through onRowClick.
        binding.recyclerView.setAdapter(new ScoreAdapter(shownRows, false, this));
    }
}
