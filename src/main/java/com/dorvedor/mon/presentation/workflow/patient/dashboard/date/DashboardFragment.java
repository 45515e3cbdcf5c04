package com.dorvedor.mon.presentation.workflow.patient.dashboard.date;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

/**
 * The date dashboard's fragment, written from its one caller, DashboardActivity: it shares the
 * activity's DashboardViewModel, whose date the activity sets from the date navigator, and Listener
 * names the calls the activity answers for it.
 */
public class DashboardFragment extends Fragment {
    public DashboardViewModel viewModel;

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
        // Scoped to the activity, so this is the activity's own view model.
        viewModel = ViewModelProviders.of(requireActivity()).get(DashboardViewModel.class);
    }
}
