/*
 * Holds a user whose account is not yet activated, hosting ActivationEmailFragment above a footer
 * and driving ActivationEmailWallViewModel. onCreate must create the view model before it passes
 * the email and subscribes to three LiveData streams. Those streams show loading toasts, success
 * dialogs or error dialogs. The observers share one progress dialog through getProgress and
 * setProgress, and each later state dismisses whichever dialog is current. Every exit goes through
 * exitFlow, which leads either to the welcome screen after activation or back to welcome plus
 * login with the stored email.
 */
package com.dorvedor.mon.presentation.workflow.authentication.activationemail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.dorvedor.mon.common.response.RMONResponse;
import com.dorvedor.mon.data.net.patient.api.PatientErrorHandler;
import com.dorvedor.mon.data.objects.LoginResponseKt;
import com.dorvedor.mon.data.objects.ResendActivationEmailRequestKt;
import com.dorvedor.mon.data.objects.ValidateActivationKeyRequestKt;
import com.dorvedor.mon.presentation.ui.base.BaseActivity;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState;
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog;
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory;
import com.dorvedor.mon.presentation.workflow.authentication.login.LoginActivity;
import com.dorvedor.mon.presentation.workflow.authentication.welcome.WelcomeActivity;
import com.dorvedor.myair.canada.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class ActivationEmailWallActivity extends BaseActivity {
    /**
     * Maps boxed view ids to found views and is created lazily on the first lookup.
     */
    public HashMap viewCache;
    public ActivationEmailFragment contentFragment;
    public ActivationEmailWallViewModel viewModel;
    /**
     * Starts empty and is filled from the sign-in extra in onCreate. It is cleared when the
     * account is not found, and it is passed to the login screen when the flow exits without
     * activation.
     */
    public String email = "";

    // Looks a view up once and keeps it for later calls.
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        // A failed lookup stores null, which reads back as a miss, so a missing id is searched
        // again on each call.
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    public void onFooterButtonClicked() {
        // The activation code saved in device settings decides the action. A non-empty code calls
        // sendActivationEmail, while an empty one only calls refreshStatus.
        String userEmailToken = RMONApplication.requireFactory().getDeviceSettings().getString("com.dorvedor.mon.app.preferences.email_activation_code");
        // Unlike onResume, this path treats a null stored value as an error instead of as no code.
        Intrinsics.checkNotNullExpressionValue(userEmailToken, "userEmailToken");
        boolean hasToken = true;
        if (userEmailToken.length() <= 0) {
            hasToken = false;
        }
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
     * Successful responses are ignored. Already-active codes, from either the resend or the login
     * request, end the flow. An unknown account clears the email and ends the flow. An invalid
     * token only shows a message and keeps the user here. Any other code goes to the shared
     * PatientErrorHandler.
     */
    public final void handleActivationError(RMONResponse<?> response) {
        if (response.isSuccessful()) {
            return;
        }
        int errorCode = response.getErrorCode();
        ConfirmDialog dialog;
        if (errorCode != ResendActivationEmailRequestKt.ACCOUNT_ALREADY_ACTIVE_CODE && errorCode != LoginResponseKt.ACCOUNT_ACTIVE_CODE) {
            if (errorCode != ResendActivationEmailRequestKt.ACCOUNT_DOES_NOT_EXIST) {
                if (errorCode == ValidateActivationKeyRequestKt.INVALID_ACTIVATION_TOKEN_CODE) {
                    showPatientErrorDialog(getString(R.string.invalid_activation_key));
                    return;
                }
                new PatientErrorHandler(this, response).handleError(null);
                return;
            }
            dialog = DialogFactory.INSTANCE.createConfirmationWithMessage(getString(R.string.account_not_found_message), R.string.ok, new ConfirmDialog.AlertDialogClickListener() {
                @Override
                public void onClick() {
                    ActivationEmailWallViewModel model = ActivationEmailWallActivity.this.viewModel;
                    if (model != null) {
                        // The email is cleared in both the view model and this activity, so the
                        // login screen opened by exitFlow receives an empty email.
                        model.setEmail("");
                    }
                    ActivationEmailWallActivity activity = ActivationEmailWallActivity.this;
                    activity.email = "";
                    activity.exitFlow(false);
                }
            });
        } else {
            dialog = DialogFactory.INSTANCE.createConfirmationWithoutImage(R.string.account_already_active, R.string.ok, new ConfirmDialog.AlertDialogClickListener() {
                @Override
                public void onClick() {
                    ActivationEmailWallActivity.this.exitFlow(false);
                }
            });
        }
        Intrinsics.checkNotNullExpressionValue(dialog, "dialog");
        // Making the dialog non-cancelable means that pressing OK, and with it exitFlow, is the
        // only way to dismiss it.
        dialog.setCancelable(false);
        dialog.show(this, "com.dorvedor.mon.ui.fragment.dialog.tag");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same key as the footer button is read here, so each return to this screen with a
        // stored code sends the request again without a tap; a null value is skipped.
        String userEmailToken = RMONApplication.requireFactory().getDeviceSettings().getString("com.dorvedor.mon.app.preferences.email_activation_code");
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
        // This must run before the email is set and before the observers below subscribe, because
        // each of those reads this.viewModel.
        this.viewModel = ViewModelProviders.of(this).get(ActivationEmailWallViewModel.class);
        setContentView(NavigationType.NO_NAVIGATION, R.layout.activity_default_footer);
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.signin_bg));
        setStatusBarTransparentTheme();
        setFooter((LinearLayout) findCachedViewById(R.id.ll_footer));
        // The fragment and the email are set up only when no content fragment is held.
        if (bundle == null || this.contentFragment == null) {
            Bundle arguments = new Bundle();
            if (getIntent().hasExtra("com.dorvedor.mon.ui.signin.email")) {
                String extraEmail = getIntent().getStringExtra("com.dorvedor.mon.ui.signin.email");
                Intrinsics.checkNotNullExpressionValue(extraEmail, "intent.getStringExtra(EMAIL)");
                this.email = extraEmail;
            }
            // A non-empty change-email extra takes priority for the view model only. For example,
            // a sign-in extra of a@x plus a change extra of b@x gives the view model b@x, while
            // the fragment and this.email keep a@x.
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
            // The fragment always gets this.email, which stays empty when no sign-in extra was
            // passed.
            arguments.putString("com.dorvedor.mon.ui.signin.email", this.email);
            this.contentFragment = new ActivationEmailFragment();
            Fragment fragment = this.contentFragment;
            if (fragment != null) {
                fragment.setArguments(arguments);
            }
            showFragmentInBaseActivity(this.contentFragment);
        }
        // progress holds only the latest dialog shown, and the next non-loading state
        // dismisses whichever one that is.
        ActivationEmailWallViewModel progressModel = this.viewModel;
        if (progressModel != null) {
            // A loading state shows the loading toast. Any other state closes the dialog, then
            // shows a success dialog or runs handleActivationError according to the response; a
            // state with no response only closes the dialog.
            LiveData progressViewState = progressModel.getProgressViewState();
            if (progressViewState != null) {
                progressViewState.observe(this, new Observer() {
                    @Override
                    public void onChanged(Object o) {
                        ProgressViewState viewState = (ProgressViewState) o;
                        if (viewState != null) {
                            if (viewState.isLoading()) {
                                ActivationEmailWallActivity activity = ActivationEmailWallActivity.this;
                                ConfirmDialog dialog = DialogFactory.INSTANCE.createToastDialog(R.string.application_loading);
                                dialog.show(ActivationEmailWallActivity.this, "com.dorvedor.mon.ui.fragment.dialog.tag");
                                activity.setProgress(dialog);
                            } else {
                                ConfirmDialog dialog = ActivationEmailWallActivity.this.getProgress();
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                RMONResponse response = viewState.getResponse();
                                if (response != null) {
                                    Intrinsics.checkNotNullExpressionValue(response, "viewState.response");
                                    if (response.isSuccessful()) {
                                        // With a null listener, pressing OK only closes the
                                        // success dialog.
                                        DialogFactory.INSTANCE.createConfirmationWithImage(R.drawable.checkmark, R.string.activation_email_resend_success, R.string.ok,
                                                null)
                                                .show(ActivationEmailWallActivity.this,
                                                "com.dorvedor.mon.ui.fragment.dialog.tag");
                                    } else {
                                        ActivationEmailWallActivity activity = ActivationEmailWallActivity.this;
                                        RMONResponse failedResponse = viewState.getResponse();
                                        Intrinsics.checkNotNullExpressionValue(failedResponse, "viewState.response");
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
            // Only a loading state shows the activating toast, and anything else, including a null
            // state, closes the current progress dialog.
            LiveData resultLiveData = resultModel.getResultLiveData();
            if (resultLiveData != null) {
                resultLiveData.observe(this, new Observer() {
                    @Override
                    public void onChanged(Object o) {
                        ProgressViewState viewState = (ProgressViewState) o;
                        if (viewState != null && viewState.isLoading()) {
                            ActivationEmailWallActivity activity = ActivationEmailWallActivity.this;
                            ConfirmDialog dialog = DialogFactory.INSTANCE.createToastDialog(R.string.activation_email_activating_toast_text);
                            dialog.show(ActivationEmailWallActivity.this, "com.dorvedor.mon.ui.fragment.dialog.tag");
                            activity.setProgress(dialog);
                        } else {
                            ConfirmDialog dialog = ActivationEmailWallActivity.this.getProgress();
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
            // Each event is routed by its Type, and since the constructor rejects a null type, the
            // default case is reached by no current value.
            LiveData activationEmailEvents = eventModel.getActivationEmailEvents();
            if (activationEmailEvents != null) {
                activationEmailEvents.observe(this, new Observer() {
                    @Override
                    public void onChanged(Object o) {
                        ActivationEmailEvent event = (ActivationEmailEvent) o;
                        if (event != null) {
                            RMONResponse response = event.response;
                            if (response != null) {
                                ActivationEmailEvent.Type type = event.getType();
                                switch (type) {
                                    case GET_COUNTRY_LIST:
                                        {
                                            // A loaded country list is reported back to the view
                                            // model, while a failed load goes to the shared error
                                            // handler.
                                            if (response.isSuccessful()) {
                                                ActivationEmailWallViewModel model = ActivationEmailWallActivity.this.viewModel;
                                                if (model != null) {
                                                    model.onCountryListLoaded();
                                                }
                                                break;
                                            }
                                            new PatientErrorHandler(ActivationEmailWallActivity.this, response).handleError(null);
                                            break;
                                        }
                                    case VALIDATE_ACTIVATION_CODE:
                                        {
                                            // Activation results that arrive while the screen is
                                            // not displayed are dropped without closing the
                                            // progress dialog.
                                            if (!ActivationEmailWallActivity.this.isDisplayed()) {
                                                break;
                                            }
                                            ConfirmDialog dialog = ActivationEmailWallActivity.this.getProgress();
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                            if (response.isSuccessful()) {
                                                final ConfirmDialog activatedToast = DialogFactory.INSTANCE.createToastDialogWithImage(R.string.activation_email_account_activated_toast_text,
                                                        R.drawable.checkmark);
                                                // The listener is attached before the toast is
                                                // shown, so any dismissal, including the delayed one
                                                // 1500 ms later, leads to exitWithActivation.
                                                activatedToast.withDismissListener(dialogInterface -> ActivationEmailWallActivity.this.exitWithActivation());
                                                activatedToast.show(ActivationEmailWallActivity.this,
                                                        "com.dorvedor.mon.ui.fragment.dialog.tag");
                                                // Closes the confirmation toast after a short delay.
                                                new Handler(Looper.getMainLooper())
                                                        .postDelayed(activatedToast::dismiss, 1500);
                                                break;
                                            }
                                            // A failed validation is routed to the same error
                                            // handling as failed resend calls.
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
    public BaseViewModel<?> getBaseViewModel() {
        return this.viewModel;
    }

    @Override
    public void remakeServerCall() {
        ActivationEmailWallViewModel model = this.viewModel;
        if (model != null) {
            model.resendActivationEmail();
        }
    }

    @Override
    public void onBackPressed() {
        exitWithoutActivation();
    }

    public final void openSupport() {
        // Opens the help page sliding up over this screen while this screen stays in place.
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
     * The flow ends in the same way on every path: the current progress dialog is closed first so
     * it does not outlive the screen, the next screen is started, and then this activity is
     * finished.
     */
    public final void exitFlow(boolean activated) {
        ConfirmDialog appDialog = getProgress();
        if (appDialog != null) {
            appDialog.dismiss();
        }
        if (activated) {
            // An existing welcome screen is reused and everything above it is closed.
            startActivity(new Intent(getApplicationContext(), WelcomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else {
            // The welcome screen starts in a new task; the login screen stacked on it gets
            // CLEAR_TOP and receives the email and a manual-logout flag.
            startActivities(new Intent[]{new Intent(this, WelcomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("com.dorvedor.mon.ui.signin.email", this.email).putExtra("com.dorvedor.mon.ui.signin.manual_logout", true)});
        }
        finish();
    }
}
