package com.dorvedor.mon.presentation.workflow.patient.profile.changeemail;

import app.internal.core.presentation.screens.workflow.patient.changeemail.ChangeEmailFragment;
import app.internal.core.presentation.common.widget.dialog.AppDialog;
import app.internal.core.data.response.ApiResponse;
import app.internal.core.domain.tasks.errors.handling.SurveyErrorMapper;

import android.arch.lifecycle.LiveData;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import c.a.b.s;
import c.b.i.a.w;

import com.dorvedor.mon.data.objects.GenericHTTPResponse;
import com.dorvedor.mon.data.repository.base.SharedId;
import com.dorvedor.mon.presentation.ui.base.BaseActivity;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;
import com.dorvedor.mon.presentation.workflow.authentication.login.LoginActivity;
import com.dorvedor.mon.presentation.workflow.authentication.welcome.WelcomeActivity;
import com.dorvedor.myair.canada.R;

/**
 * Screen shown after an email change; leaving it always goes through a return to the login flow.
 */
public final class CompleteChangeEmailActivity extends BaseActivity {
    public ChangeEmailViewModel viewModel;

    /**
     * Does nothing on success. Codes 33 and 1 offer a way back to login, 30 clears the user first,
     * 25 shows the invalid-key text, and any other code goes to the survey error mapper.
     */
    public final void handleResponseError(ApiResponse<GenericHTTPResponse> apiResponse) {
        if (!apiResponse.success) {
            AppDialog appDialog;
            int responseCode = apiResponse.code;
            if (!(responseCode == 33 || responseCode == 1)) {
                if (responseCode == 30) {
                    // Confirming clears the stored user before leaving, so login starts with no
                    // user set.
                    appDialog = w.a(getString(R.string.account_not_found_message), new AppDialog.ButtonListener() {
                        @Override
                        public void onClick() {
                            BaseViewModel model = CompleteChangeEmailActivity.this.viewModel;
                            if (model != null) {
                                model.setUser(null);
                            }
                            CompleteChangeEmailActivity.this.navigateToLogin();
                        }
                    });
                } else if (responseCode != 25) {
                    SurveyErrorMapper surveyErrorMapper = new SurveyErrorMapper(this, apiResponse);
                    surveyErrorMapper.show();
                    return;
                } else {
                    // The invalid-key and mapper branches return early because they do not build a
                    // dialog for the shared lines below.
                    showError(getString(R.string.invalid_activation_key));
                    return;
                }
            } else {
                appDialog = w.a(R.string.account_already_active, R.string.ok, new AppDialog.ButtonListener() {
                    @Override
                    public void onClick() {
                        CompleteChangeEmailActivity.this.navigateToLogin();
                    }
                });
            }
            // Only the already-active and account-not-found dialogs reach this point.
            appDialog.f(false);
            appDialog.show(this, "com.dorvedor.mon.ui.fragment.dialog.tag");
        }
    }

    @Override
    public void onRefresh() {
        ChangeEmailViewModel changeEmailViewModel = this.viewModel;
        if (changeEmailViewModel != null) {
            changeEmailViewModel.refresh();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not just close this screen. Confirming signs out to login; cancel has no
        // listener and stays here.
        w.a(R.string.change_email_sign_out_required_dialog, R.string.sign_out_confirm, new AppDialog.ButtonListener() {
            @Override
            public void onClick() {
                CompleteChangeEmailActivity.this.navigateToLogin();
            }
        }, R.string.sign_out_cancel, null).show(this, "com.dorvedor.mon.ui.fragment.dialog.tag");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Clears the stored activation email before the extras are read.
        RMONApplication.requireFactory().getSharedStore().get(SharedId.ACTIVATION_EMAIL).clear();
        String stringExtra = getIntent().getStringExtra("com.dorvedor.mon.ui.signin.email");
        String stringExtra2 = getIntent().getStringExtra("com.dorvedor.mon.utils.change_email");
        setContentView(R.layout.activity_default);
        initViews();
        ViewGroup viewGroup = this.toolbar;
        viewGroup.setVisibility(8);
        this.viewModel = s.a(this).a(ChangeEmailViewModel.class);
        ChangeEmailViewModel changeEmailViewModel2 = this.viewModel;
        if (changeEmailViewModel2 != null) {
            changeEmailViewModel2.setEmail(stringExtra);
        }
        ChangeEmailViewModel changeEmailViewModel3 = this.viewModel;
        if (changeEmailViewModel3 != null) {
            // A missing change-email extra becomes an empty string, so the view model never gets
            // null here. The plain email extra may still be null.
            if (stringExtra2 == null) {
                stringExtra2 = "";
            }
            changeEmailViewModel3.setChangeEmail(stringExtra2);
        }
        // The fragment is attached before the observers are registered.
        setFragment(new ChangeEmailFragment());
        ChangeEmailViewModel changeEmailViewModel4 = this.viewModel;
        if (changeEmailViewModel4 != null) {
            LiveData resendState = changeEmailViewModel4.getChangeEmailResendState();
            if (resendState != null) {
                // Type 0 handles the result of resending the change email.
                resendState.a(this, new StateObserver(0, this));
            }
        }
        ChangeEmailViewModel changeEmailViewModel5 = this.viewModel;
        if (changeEmailViewModel5 != null) {
            LiveData activationState = changeEmailViewModel5.getActivationResendState();
            if (activationState != null) {
                // Type 1 handles the result of resending activation.
                activationState.a(this, new StateObserver(1, this));
            }
        }
    }

    @Override
    public BaseViewModel getViewModel() {
        return this.viewModel;
    }

    /**
     * Restarts at the welcome screen with the login screen on top.
     */
    public final void navigateToLogin() {
        // Starts welcome and login together, with login on top. Welcome gets setFlags, which
        // replaces any existing flags; login has a flag added to its defaults.
        Intent[] intentArr = {new Intent(this, WelcomeActivity.class).setFlags(268435456), new Intent(this, LoginActivity.class)};
        Intent intent = intentArr[1];
        if (intent != null) {
            // Marks the login as coming from a manual logout.
            intent.putExtra("com.dorvedor.mon.ui.signin.manual_logout", true);
        }
        Intent intent2 = intentArr[1];
        if (intent2 != null) {
            intent2.addFlags(67108864);
        }
        startActivities(intentArr);
        // Finishes so this screen is not left under the login stack.
        finish();
    }

    /**
     * These accessors let StateObserver store and read the activation loading dialog.
     */
    public static final AppDialog access$getDialog$p(CompleteChangeEmailActivity completeChangeEmailActivity) {
        return completeChangeEmailActivity.dialog;
    }

    public static final void access$setDialog$p(CompleteChangeEmailActivity completeChangeEmailActivity, AppDialog appDialog) {
        completeChangeEmailActivity.dialog = appDialog;
    }
}
