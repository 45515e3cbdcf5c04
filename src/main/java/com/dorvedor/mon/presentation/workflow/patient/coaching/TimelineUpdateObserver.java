/*
 * Observes SharedViewModel events for the coaching activity and shows a one-button confirmation
 * dialog only for PUSH_NOTIFICATIONS_ENABLED. Every other event is ignored.
 */
package com.dorvedor.mon.presentation.workflow.patient.coaching;

import androidx.lifecycle.Observer;

import com.dorvedor.mon.data.model.SharedViewModel;
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory;
import com.dorvedor.myair.canada.R;

/**
 * Tells the user of the coaching timeline that push notifications are on once the server has
 * taken the push settings the permission dialog asked for.
 */
public class TimelineUpdateObserver implements Observer<SharedViewModel.Event> {

    private final CoachingActivity activity;

    public TimelineUpdateObserver(CoachingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(SharedViewModel.Event event) {
        // The events are enum constants, so == compares them. The dialog is shown in the activity
        // under a fixed tag string, and its third argument is null.
        if (event == SharedViewModel.Event.PUSH_NOTIFICATIONS_ENABLED) {
            DialogFactory.INSTANCE.createConfirmationWithoutImage(
                    R.string.my_notifs_push_notifications_enabled_success, R.string.ok, null)
                    .show(activity, "com.dorvedor.mon.ui.fragment.dialog.tag");
        }
    }
}
