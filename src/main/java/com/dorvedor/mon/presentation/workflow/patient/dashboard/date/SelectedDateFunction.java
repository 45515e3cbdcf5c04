/*
 * Transformation for the dashboard's score source. It keeps the sync's state but swaps its
 * DashboardData content for the selected date as read at the moment of mapping. Observers
 * therefore learn both the sync progress and which night to show.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.date;

import androidx.arch.core.util.Function;

import com.dorvedor.mon.common.tools.DateTimeWrapper;
import com.dorvedor.mon.data.objects.DashboardData;
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState;

/**
 * Maps the dashboard's sync state to DashboardViewModel's score source: the same loading flag and
 * error, with the view model's selected date as content.
 */
public class SelectedDateFunction implements Function<ProgressViewState<DashboardData>, ProgressViewState<DateTimeWrapper>> {
    private final DashboardViewModel model;

    public SelectedDateFunction(DashboardViewModel model) {
        this.model = model;
    }

    @Override
    public ProgressViewState<DateTimeWrapper> apply(ProgressViewState<DashboardData> syncState) {
        // The date is read on each call, so a null selected date passes through as null content.
        DateTimeWrapper date = DashboardViewModel.selectedDateOf(model).getValue();
        // An error is checked first and keeps its server response. Otherwise the loading flag
        // chooses between loadingWithData and success.
        if (syncState.isError()) {
            return ProgressViewState.Companion.error(syncState.getResponse(), date);
        }
        return syncState.isLoading() ? ProgressViewState.Companion.loadingWithData(date) : ProgressViewState.Companion.success(date);
    }
}
