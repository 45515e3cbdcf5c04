/*
 * Turns each ProgressViewState into feedback on a CompleteChangeEmailActivity, with behavior
 * chosen by the type fixed at construction. Type 0 acts only on a finished response. Success shows
 * a toast for 1.5 seconds. A failure shows an error dialog unless the code is 10 or the activity's
 * handlePatientError takes it. Type 1 shows a loading toast while loading and stores it in the
 * activity. Once loading ends it dismisses that toast and shows a success confirmation or hands
 * the error to handleResponseError.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.changeemail;

import android.os.Handler;

import androidx.lifecycle.Observer;

import com.dorvedor.mon.common.response.RMONResponse;
import com.dorvedor.mon.data.net.patient.api.PatientErrorHandler;
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState;
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog;
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory;
import com.dorvedor.myair.canada.R;

/**
 * Observes one of the change-email view model's states; type 0 handles the resend result,
 * type 1 the activation result.
 */
public final class StateObserver<T> implements Observer<Object> {
    /**
     * Selects the branch in onChanged; only 0 and 1 are handled.
     */
    public final int type;
    /**
     * Cast to CompleteChangeEmailActivity on every use, so any other object fails with
     * ClassCastException once a state arrives.
     */
    public final Object target;

    public StateObserver(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onChanged(Object state) {
        switch (this.type) {
            case 0:
                ProgressViewState resendState = (ProgressViewState) state;
                if (resendState != null) {
                    // A state with no response yet, such as a loading one, is ignored in this
                    // branch.
                    RMONResponse<?> response = resendState.getResponse();
                    if (response != null) {
                        if (response.isSuccessful()) {
                            ConfirmDialog successDialog = DialogFactory.INSTANCE.createToastDialogWithImage(R.string.change_email_toast_resend_email_success, R.drawable.ic_fingerprint_success);
                            successDialog.show((CompleteChangeEmailActivity) this.target, "com.dorvedor.mon.ui.fragment.dialog.tag");
                            // The toast has no button, so it is dismissed after 1500 ms. The
                            // Handler uses the calling thread's looper, which for LiveData
                            // callbacks is the main thread.
                            new Handler().postDelayed(successDialog::dismiss, 1500);
                        } else if (response.getErrorCode() != 10 && !((CompleteChangeEmailActivity) this.target).handlePatientError(response)) {
                            CompleteChangeEmailActivity activity = (CompleteChangeEmailActivity) this.target;
                            activity.showPatientErrorDialog(PatientErrorHandler.Companion.resolveResponseMessage(activity, response));
                        }
                    }
                }
                return;
            case 1:
                ProgressViewState activationState = (ProgressViewState) state;
                if (activationState != null) {
                    if (activationState.isLoading()) {
                        CompleteChangeEmailActivity activity = (CompleteChangeEmailActivity) this.target;
                        ConfirmDialog dialog = DialogFactory.INSTANCE.createToastDialog(R.string.application_loading);
                        dialog.show((CompleteChangeEmailActivity) this.target, "com.dorvedor.mon.ui.fragment.dialog.tag");
                        // Stored so that the next non-loading state can dismiss it.
                        CompleteChangeEmailActivity.setLoadingDialog(activity, dialog);
                        return;
                    }
                    // Runs for every non-loading state, including one without a response. The
                    // field is not cleared afterwards.
                    if (CompleteChangeEmailActivity.getLoadingDialog((CompleteChangeEmailActivity) this.target) != null) {
                        CompleteChangeEmailActivity.getLoadingDialog((CompleteChangeEmailActivity) this.target).dismiss();
                    }
                    RMONResponse<?> apiResponse = activationState.getResponse();
                    if (apiResponse != null) {
                        if (apiResponse.isSuccessful()) {
                            DialogFactory.INSTANCE.createConfirmationWithImage(R.drawable.checkmark, R.string.activation_email_resend_success, R.string.ok, null)
                                    .show((CompleteChangeEmailActivity) this.target, "com.dorvedor.mon.ui.fragment.dialog.tag");
                            return;
                        }
                        ((CompleteChangeEmailActivity) this.target).handleResponseError(activationState.getResponse());
                        return;
                    }
                    return;
                }
                return;
            default:
                // Any type other than 0 or 1 throws a NullPointerException here.
                throw null;
        }
    }
}
