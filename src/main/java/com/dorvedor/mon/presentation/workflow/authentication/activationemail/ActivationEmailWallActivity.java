package com.dorvedor.mon.presentation.workflow.authentication.activationemail;

import a.a.a.a.a.b.b.DialogDismissListener;
import a.a.a.a.a.b.b.ActivationEmailFragment;
import a.a.a.a.a.b.b.DismissDialogRunnable;
import a.a.a.a.b.d.ProgressViewState;
import a.a.a.a.b.e.b.AppDialog;
import a.a.a.e.d.ApiResponse;
import a.a.a.f.e.d.a.SurveyErrorMapper;

import android.arch.lifecycle.LiveData;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import c.a.b.Observer;
import c.a.b.ViewModelProviders;
import c.b.h.a.Fragment;
import c.b.h.b.ContextCompat;
import c.b.i.a.w;

import com.dorvedor.mon.data.objects.GenericHTTPResponse;
import com.dorvedor.mon.presentation.ui.base.BaseActivity;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;
import com.dorvedor.mon.presentation.workflow.authentication.login.LoginActivity;
import com.dorvedor.mon.presentation.workflow.authentication.welcome.WelcomeActivity;
import com.dorvedor.myair.canada.R;

import e.m.b.Intrinsics;

import java.util.HashMap;

/**
 * Wall shown until the account's email is activated; every exit path goes back to the welcome
 * screen.
 */
public final class ActivationEmailWallActivity extends BaseActivity {
    public HashMap viewCache;
    public ActivationEmailFragment contentFragment;
    public ActivationEmailWallViewModel viewModel;
    /**
     * Starts empty, never null; this value is handed to the login screen on exit.
     */
    public String email = "";

    // Looks a view up once and keeps it for later calls.
    public View findCachedViewById(int i) {
        // A view that is not found is cached as null and looked up again on the next call.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void onFooterButtonClicked() {
        // The stored code must not be null here, because the null check rejects it.
        String userEmailToken = RMONApplication.requireFactory().getPreferences().getString("com.dorvedor.mon.app.preferences.email_activation_code");
        Intrinsics.a(userEmailToken, "userEmailToken");
        boolean hasToken = true;
        if (userEmailToken.length() <= 0) {
            hasToken = false;
        }
        // With a stored activation code the email is resent; without one, only the status is
        // refreshed.
        if (hasToken) {
            ActivationEmailWallViewModel model = this.viewModel;
            if (model != null) {
                model.sendActivationEmail();
                return;
            }
            return;
        }
        ActivationEmailWallViewModel model = this.viewModel;
        if (model != null) {
            model.refreshStatus();
        }
    }

    /**
     * Successful responses are ignored; each known code gets its own dialog or message, and
     * anything else goes to the generic error mapper.
     */
    public final void handleActivationError(ApiResponse<GenericHTTPResponse> response) {
        if (response.success) {
            return;
        }
        int errorCode = response.errorCode;
        AppDialog dialog;
        // 33 and 1: account already active, 30: account not found, 25: invalid activation key.
        if (errorCode != 33 && errorCode != 1) {
            if (errorCode != 30) {
                if (errorCode == 25) {
                    showErrorMessage(getString(R.string.invalid_activation_key));
                    return;
                }
                new SurveyErrorMapper(this, response).show();
                return;
            }
            // Account not found clears both the view model's and this screen's email before
            // leaving, so the login screen opens without it.
            dialog = w.a(getString(R.string.account_not_found_message), new AppDialog.ActionListener() {
                @Override
                public void onAction() {
                    BaseViewModel model = ActivationEmailWallActivity.this.viewModel;
                    if (model != null) {
                        model.setUserEmail((String) null);
                    }
                    ActivationEmailWallActivity activity = ActivationEmailWallActivity.this;
                    activity.email = "";
                    activity.exitFlow(false);
                }
            });
        } else {
            dialog = w.a(R.string.account_already_active, R.string.ok, new AppDialog.ActionListener() {
                @Override
                public void onAction() {
                    ActivationEmailWallActivity.this.exitFlow(false);
                }
            });
        }
        Intrinsics.a(dialog, "dialog");
        // The dialog cannot be cancelled, so the only way out is its action, which leaves the
        // flow.
        dialog.setCancelable(false);
        dialog.show(this, "com.dorvedor.mon.ui.fragment.dialog.tag");
    }

    @Override
    public void onResume() {
        super.onResume();
        String userEmailToken = RMONApplication.requireFactory().getPreferences().getString("com.dorvedor.mon.app.preferences.email_activation_code");
        // Runs on every return to the foreground; unlike the footer path, a null code is tolerated
        // here.
        if (userEmailToken != null && userEmailToken.length() > 0) {
            ActivationEmailWallViewModel model = this.viewModel;
            if (model != null) {
                model.sendActivationEmail();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.viewModel = ViewModelProviders.of(this).get(ActivationEmailWallViewModel.class);
        setContentLayout(NavigationType.NO_NAVIGATION, R.layout.activity_default_footer);
        getWindow().setBackgroundDrawable(ContextCompat.c(getApplicationContext(), R.drawable.signin_bg));
        setupTransparentToolbar();
        setupFooter((LinearLayout) findCachedViewById(R.id.ll_footer));
        // The fragment is created only on a fresh start or when the field was lost with the old
        // instance.
        if (bundle == null || this.contentFragment == null) {
            Bundle arguments = new Bundle();
            if (getIntent().hasExtra("com.dorvedor.mon.ui.signin.email")) {
                String extraEmail = getIntent().getStringExtra("com.dorvedor.mon.ui.signin.email");
                Intrinsics.a(extraEmail, "intent.getStringExtra(EMAIL)");
                this.email = extraEmail;
            }
            // A non-empty changed email overrides the sign-in email for the view model only; the
            // fragment still receives the sign-in email.
            String changedEmail = getIntent().getStringExtra("com.dorvedor.mon.utils.change_email");
            ActivationEmailWallViewModel activationEmailWallViewModel = this.viewModel;
            if (activationEmailWallViewModel != null) {
                boolean hasChangedEmail = false;
                if (changedEmail != null && changedEmail.length() > 0) {
                    hasChangedEmail = true;
                }
                String targetEmail;
                if (hasChangedEmail) {
                    targetEmail = changedEmail;
                } else {
                    targetEmail = this.email;
                }
                activationEmailWallViewModel.setEmail(targetEmail);
            }
            arguments.putString("com.dorvedor.mon.ui.signin.email", this.email);
            this.contentFragment = new ActivationEmailFragment();
            Fragment fragment = this.contentFragment;
            if (fragment != null) {
                fragment.k(arguments);
            }
            showFragment(this.contentFragment);
        }
        // currentDialog holds only the latest dialog shown, and the next non-loading state
        // dismisses whichever one that is.
        ActivationEmailWallViewModel progressModel = this.viewModel;
        if (progressModel != null) {
            LiveData progressViewState = progressModel.getProgressViewState();
            if (progressViewState != null) {
                progressViewState.observe(this, new Observer() {
                    @Override
                    public void onChanged(Object o) {
                        ProgressViewState viewState = (ProgressViewState) o;
                        if (viewState != null) {
                            if (viewState.loading) {
                                ActivationEmailWallActivity activity = ActivationEmailWallActivity.this;
                                AppDialog dialog = w.c(R.string.application_loading);
                                dialog.show(ActivationEmailWallActivity.this, "com.dorvedor.mon.ui.fragment.dialog.tag");
                                activity.currentDialog = dialog;
                            } else {
                                AppDialog dialog = ActivationEmailWallActivity.this.currentDialog;
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                // A null response means there is no outcome to report, so the
                                // dialog is closed and nothing more is shown.
                                ApiResponse response = viewState.response;
                                if (response != null) {
                                    Intrinsics.a(response, "viewState.response");
                                    if (response.success) {
                                        w.a(R.drawable.checkmark, R.string.activation_email_resend_success, R.string.ok,
                                                null)
                                                .show(ActivationEmailWallActivity.this,
                                                "com.dorvedor.mon.ui.fragment.dialog.tag");
                                    } else {
                                        ActivationEmailWallActivity activity = ActivationEmailWallActivity.this;
                                        ApiResponse failedResponse = viewState.response;
                                        Intrinsics.a(failedResponse, "viewState.response");
                                        activity.handleActivationError(failedResponse);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
        ActivationEmailWallViewModel resultModel = this.viewModel;
        if (resultModel != null) {
            LiveData resultLiveData = resultModel.getResultLiveData();
            if (resultLiveData != null) {
                resultLiveData.observe(this, new Observer() {
                    @Override
                    public void onChanged(Object o) {
                        ProgressViewState viewState = (ProgressViewState) o;
                        // Only a loading state shows a dialog; any other state, including null,
                        // dismisses the current one.
                        if (viewState != null && viewState.loading) {
                            ActivationEmailWallActivity activity = ActivationEmailWallActivity.this;
                            AppDialog dialog = w.c(R.string.activation_email_activating_toast_text);
                            dialog.show(ActivationEmailWallActivity.this, "com.dorvedor.mon.ui.fragment.dialog.tag");
                            activity.currentDialog = dialog;
                        } else {
                            AppDialog dialog = ActivationEmailWallActivity.this.currentDialog;
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }
                });
            }
        }
        ActivationEmailWallViewModel eventModel = this.viewModel;
        if (eventModel != null) {
            LiveData activationEmailEvents = eventModel.getActivationEmailEvents();
            if (activationEmailEvents != null) {
                activationEmailEvents.observe(this, new Observer() {
                    @Override
                    public void onChanged(Object o) {
                        ActivationEmailEvent event = (ActivationEmailEvent) o;
                        if (event != null) {
                            ApiResponse response = event.response;
                            if (response != null) {
                                ActivationEmailEvent.Type type = event.getType();
                                switch (type) {
                                    case GET_COUNTRY_LIST:
                                        {
                                            // A successful country list is passed to the view
                                            // model; failures go to the generic error mapper.
                                            if (response.success) {
                                                ActivationEmailWallViewModel model = ActivationEmailWallActivity.this.viewModel;
                                                if (model != null) {
                                                    model.onCountryListLoaded();
                                                }
                                                break;
                                            }
                                            new SurveyErrorMapper(ActivationEmailWallActivity.this, response).show();
                                            break;
                                        }
                                    case VALIDATE_ACTIVATION_CODE:
                                        {
                                            // Activation results that arrive while the screen is
                                            // in the background are dropped entirely, including
                                            // errors.
                                            if (!ActivationEmailWallActivity.this.isInForeground()) {
                                                break;
                                            }
                                            AppDialog dialog = ActivationEmailWallActivity.this.currentDialog;
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                            if (response.success) {
                                                AppDialog activatedToast = w.c(R.string.activation_email_account_activated_toast_text,
                                                        R.drawable.checkmark);
                                                // The dismiss listener runs once the toast closes,
                                                // whether it was closed by the delayed runnable or
                                                // otherwise.
                                                activatedToast.onDismissListener = new DialogDismissListener(this);
                                                activatedToast.show(ActivationEmailWallActivity.this,
                                                        "com.dorvedor.mon.ui.fragment.dialog.tag");
                                                // Closes the confirmation toast after a short delay.
                                                new Handler(Looper.getMainLooper())
                                                        .postDelayed(new DismissDialogRunnable(this, activatedToast), 1500);
                                                break;
                                            }
                                            ActivationEmailWallActivity.this.handleActivationError(response);
                                            break;
                                        }
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public BaseViewModel getViewModel() {
        return this.viewModel;
    }

    @Override
    public void onBackPressed() {
        // Back always leaves the flow as not activated.
        exitWithoutActivation();
    }

    public final void openSupport() {
        // Support slides up over this screen, which stays open underneath.
        startActivity(new Intent(this, ActivationEmailSupportActivity.class));
        overridePendingTransition(R.anim.slide_up_in, R.anim.no_anim);
    }

    public final void exitWithoutActivation() {
        exitFlow(false);
    }

    public final void exitWithActivation() {
        exitFlow(true);
    }

    /**
     * Any open dialog is closed before navigating, and this screen finishes on both paths.
     */
    public final void exitFlow(boolean activated) {
        AppDialog appDialog = this.currentDialog;
        if (appDialog != null) {
            appDialog.dismiss();
        }
        if (activated) {
            // 603979776 is CLEAR_TOP | SINGLE_TOP, so an existing welcome screen is reused and
            // everything above it is closed.
            startActivity(new Intent(getApplicationContext(), WelcomeActivity.class).setFlags(603979776));
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else {
            // 268435456 starts the welcome screen with NEW_TASK; 67108864 adds CLEAR_TOP to the
            // login screen stacked on it, which receives the email and a manual-logout flag.
            startActivities(new Intent[]{new Intent(this, WelcomeActivity.class).setFlags(268435456), new Intent(this, LoginActivity.class).addFlags(67108864).putExtra("com.dorvedor.mon.ui.signin.email", this.email).putExtra("com.dorvedor.mon.ui.signin.manual_logout", true)});
        }
        finish();
    }
}
