/*
 * Hosts the change-email wall fragment and sends every way out of it back to the login screen.
 * onCreate reads the new address and resend link from the intent extras and hands them to the
 * activity-scoped ChangeEmailWallViewModel. It then shows the fragment, observes the progress
 * state with a type 0 StateObserver and watches the view model's completion event.
 * handleResponseError picks a dialog by error code. navigateToLogin is the common exit for those
 * dialogs, for the back-press confirmation and for the completion event. StateObserver reaches the
 * private loading dialog through the static accessors.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.changeemail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.dorvedor.mon.common.response.RMONResponse;
import com.dorvedor.mon.data.net.patient.api.PatientErrorHandler;
import com.dorvedor.mon.data.objects.LoginResponseKt;
import com.dorvedor.mon.data.objects.ResendActivationEmailRequestKt;
import com.dorvedor.mon.data.objects.ValidateActivationKeyRequestKt;
import com.dorvedor.mon.presentation.ui.base.BaseActivity;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog;
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory;
import com.dorvedor.mon.presentation.workflow.authentication.login.LoginActivity;
import com.dorvedor.mon.presentation.workflow.authentication.welcome.WelcomeActivity;
import com.dorvedor.myair.canada.R;

public final class CompleteChangeEmailActivity extends BaseActivity {
    public ChangeEmailWallViewModel viewModel;
    // The activation loading dialog StateObserver stores and reads.
    private ConfirmDialog dialog;

    /**
     * A successful response is ignored. Either "already active" code shows an OK dialog that goes
     * to login. The account-missing code shows a dialog that logs out and then goes to login. The
     * invalid activation token code shows the invalid-key error. Any other code goes to
     * PatientErrorHandler. Only the first two paths reach the shared non-cancelable show steps
     * below.
     */
    public final void handleResponseError(RMONResponse<?> apiResponse) {
        if (!apiResponse.isSuccessful()) {
            ConfirmDialog appDialog;
            int responseCode = apiResponse.getErrorCode();
            if (!(responseCode == ResendActivationEmailRequestKt.ACCOUNT_ALREADY_ACTIVE_CODE || responseCode == LoginResponseKt.ACCOUNT_ACTIVE_CODE)) {
                if (responseCode == ResendActivationEmailRequestKt.ACCOUNT_DOES_NOT_EXIST) {
                    appDialog = DialogFactory.INSTANCE.createOkDialog(R.style.ConfirmationDialogStyle, getString(R.string.account_not_found_message), new ConfirmDialog.AlertDialogClickListener() {
                        @Override
                        public void onClick() {
                            // With no view model set, logout is skipped, but navigation to login
                            // still runs.
                            ChangeEmailWallViewModel model = CompleteChangeEmailActivity.this.viewModel;
                            if (model != null) {
                                model.getRepository().getLoginManager().logout();
                            }
                            CompleteChangeEmailActivity.this.navigateToLogin();
                        }
                    });
                } else if (responseCode != ValidateActivationKeyRequestKt.INVALID_ACTIVATION_TOKEN_CODE) {
                    new PatientErrorHandler(this, apiResponse).handleError(null);
                    return;
                } else {
                    showPatientErrorDialog(getString(R.string.invalid_activation_key));
                    return;
                }
            } else {
                appDialog = DialogFactory.INSTANCE.createConfirmationWithoutImage(R.string.account_already_active, R.string.ok, new ConfirmDialog.AlertDialogClickListener() {
                    @Override
                    public void onClick() {
                        CompleteChangeEmailActivity.this.navigateToLogin();
                    }
                });
            }
            // Made non-cancelable so the only way out is the button, and every button here leads
            // to login.
            appDialog.setCancelable(false);
            appDialog.show(this, "com.dorvedor.mon.ui.fragment.dialog.tag");
        }
    }

    @Override
    public void remakeServerCall() {
        // Retrying resends the change-email link; the outcome comes back through the progress
        // state observed in onCreate.
        if (this.viewModel != null) {
            this.viewModel.resendChangeEmailLink();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never just closes the screen: only the confirm button leaves, through login, and
        // cancel keeps the user here.
        DialogFactory.createConfirmationDialog(R.string.change_email_sign_out_required_dialog, R.string.sign_out_confirm, new ConfirmDialog.AlertDialogClickListener() {
            @Override
            public void onClick() {
                CompleteChangeEmailActivity.this.navigateToLogin();
            }
        }, R.string.sign_out_cancel, null).show(this, "com.dorvedor.mon.ui.fragment.dialog.tag");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Either extra may be missing: a missing email is passed on as null, while a missing link
        // becomes an empty string.
        String newEmail = getIntent().getStringExtra("com.dorvedor.mon.ui.signin.email");
        String resendLink = getIntent().getStringExtra("com.dorvedor.mon.utils.change_email");
        setContentView(R.layout.activity_default);
        setupToolbar();
        getToolbar().setVisibility(View.GONE);
        // Scoped to this activity, so a configuration change returns the same instance, and its
        // setters run again with the current extras.
        this.viewModel = new ViewModelProvider(this).get(ChangeEmailWallViewModel.class);
        if (this.viewModel != null) {
            this.viewModel.setNewEmail(newEmail);
        }
        if (this.viewModel != null) {
            if (resendLink == null) {
                resendLink = "";
            }
            this.viewModel.setResendLink(resendLink);
        }
        showFragmentInBaseActivity(new ChangeEmailWallFragment());
        if (this.viewModel != null) {
            LiveData resendState = this.viewModel.getProgressViewState();
            if (resendState != null) {
                // Type 0 answers the resend result with a success toast or an error dialog.
                resendState.observe(this, new StateObserver(0, this));
            }
        }
        if (this.viewModel != null) {
            // The fragment's sign-in button posts the completion event, which leads to login.
            this.viewModel.getEvent().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean completed) {
                    // Boolean.TRUE.equals treats null and false alike, so only a true event leaves
                    // the screen.
                    if (Boolean.TRUE.equals(completed)) {
                        CompleteChangeEmailActivity.this.navigateToLogin();
                    }
                }
            });
        }
        // The wall view model has no activation resend state, so the type 1 observer has nothing to follow.
    }

    @Override
    public BaseViewModel<?> getBaseViewModel() {
        return this.viewModel;
    }

    /**
     * Restarts at the welcome screen with the login screen on top.
     */
    public final void navigateToLogin() {
        // The manual-logout extra and CLEAR_TOP go only on the login intent; the null checks
        // always pass because both elements are created here. finish() removes this screen, since
        // NEW_TASK alone does not clear it.
        Intent[] intentArr = {new Intent(this, WelcomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), new Intent(this, LoginActivity.class)};
        Intent intent = intentArr[1];
        if (intent != null) {
            intent.putExtra("com.dorvedor.mon.ui.signin.manual_logout", true);
        }
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivities(intentArr);
        finish();
    }

    /**
     * These static accessors let StateObserver read and replace the private field; the setter
     * overwrites any earlier dialog without dismissing it.
     */
    public static final ConfirmDialog getLoadingDialog(CompleteChangeEmailActivity completeChangeEmailActivity) {
        return completeChangeEmailActivity.dialog;
    }

    public static final void setLoadingDialog(CompleteChangeEmailActivity completeChangeEmailActivity, ConfirmDialog appDialog) {
        completeChangeEmailActivity.dialog = appDialog;
    }
}
