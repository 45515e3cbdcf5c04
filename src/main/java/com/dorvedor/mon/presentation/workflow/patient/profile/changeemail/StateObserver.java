package com.dorvedor.mon.presentation.workflow.patient.profile.changeemail;

import app.internal.core.presentation.screens.workflow.patient.changeemail.DismissDialogTask;
import app.internal.core.presentation.common.state.ProgressViewState;
import app.internal.core.presentation.common.widget.dialog.AppDialog;
import app.internal.core.data.response.ApiResponse;
import app.internal.core.domain.tasks.errors.handling.SurveyErrorMapper;

import android.os.Handler;

import c.a.b.n;
import c.b.i.a.w;

import com.dorvedor.myair.canada.R;

/**
 * Observes one of the change-email view model's states; type 0 handles the resend result,
 * type 1 the activation result.
 */
public final class StateObserver<T> implements n {
    /**
     * 0 or 1; any other value throws a NullPointerException on the first state.
     */
    public final int type;
    /**
     * Always a CompleteChangeEmailActivity; both branches cast it without checking.
     */
    public final Object target;

    public StateObserver(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void a(Object obj) {
        switch (this.type) {
            case 0:
                ProgressViewState progressViewState = (ProgressViewState) obj;
                if (progressViewState != null) {
                    ApiResponse response = progressViewState.response;
                    if (response != null) {
                        // A null state or a null response means there is no result yet and is
                        // ignored.
                        if (response.success) {
                            AppDialog successDialog = w.c(R.string.change_email_toast_resend_email_success, R.drawable.ic_fingerprint_success);
                            successDialog.show((CompleteChangeEmailActivity) this.target, "com.dorvedor.mon.ui.fragment.dialog.tag");
                            // The success dialog closes itself after 1500 ms with no user action.
                            new Handler().postDelayed(new DismissDialogTask(successDialog), 1500);
                        } else if (response.code != 10 && !((CompleteChangeEmailActivity) this.target).handleCommonError(response)) {
                            CompleteChangeEmailActivity activity = (CompleteChangeEmailActivity) this.target;
                            activity.showError(SurveyErrorMapper.Companion.getMessage(activity, response));
                        }
                    }
                }
                return;
            case 1:
                ProgressViewState progressViewState2 = (ProgressViewState) obj;
                if (progressViewState2 != null) {
                    // A loading state shows a dialog and stores it in the activity, so a later
                    // non-loading state can reach it.
                    if (progressViewState2.loading) {
                        CompleteChangeEmailActivity activity = (CompleteChangeEmailActivity) this.target;
                        AppDialog dialog = w.c(R.string.application_loading);
                        dialog.show((CompleteChangeEmailActivity) this.target, "com.dorvedor.mon.ui.fragment.dialog.tag");
                        CompleteChangeEmailActivity.access$setDialog$p(activity, dialog);
                        return;
                    }
                    // Runs on any stored loading dialog before the result is shown. Later
                    // non-loading states reach the same dialog again.
                    if (CompleteChangeEmailActivity.access$getDialog$p((CompleteChangeEmailActivity) this.target) != null) {
                        CompleteChangeEmailActivity.access$getDialog$p((CompleteChangeEmailActivity) this.target).y0();
                    }
                    ApiResponse apiResponse = progressViewState2.response;
                    if (apiResponse != null) {
                        if (apiResponse.success) {
                            w.a(R.drawable.checkmark, R.string.activation_email_resend_success, R.string.ok, null)
                                    .show((CompleteChangeEmailActivity) this.target, "com.dorvedor.mon.ui.fragment.dialog.tag");
                            return;
                        }
                        ((CompleteChangeEmailActivity) this.target).handleResponseError(progressViewState2.response);
                        return;
                    }
                    return;
                }
                return;
            default:
                throw null;
        }
    }
}
