/*
 * Hosts the flow that changes a patient's phone number: first a form fragment, then a confirmation
 * fragment pushed on top of it. onCreate gets the view model, styles the window and watches three
 * live streams. The progress state shows or hides the toolbar spinner, and the title sets the
 * activity title. Events drive the steps: a sent code opens confirmation, a validated code starts
 * the number update, and a finished update closes with RESULT_OK. A resent code shows a dialog,
 * and errors go to shared error handling. Back first pops the confirmation screen before it closes
 * the activity.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.cellphoneregistration;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.dorvedor.mon.common.model.livedata.DefaultLiveData;
import com.dorvedor.mon.common.response.RMONResponse;
import com.dorvedor.mon.data.net.http.HttpResponseErrorCodes;
import com.dorvedor.mon.data.objects.GenericServerResponse;
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState;
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory;
import com.dorvedor.mon.presentation.ui.base.BaseActivity;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.myair.canada.R;

import java.util.HashMap;

/**
 * The two fragment fields hold the form and the confirmation screen. onBackPressed treats a
 * non-null confirmationFragment as meaning that screen is open.
 */
public final class CellPhoneRegistrationActivity extends BaseActivity {
    public CellPhoneRegistrationViewModel viewModel;

    public CellPhoneRegistrationFragment registrationFragment;
    public CellPhoneConfirmationFragment confirmationFragment;
    /**
     * Created lazily by findCachedView and keyed by view id.
     */
    public HashMap viewCache;

    @Override
    public BaseViewModel<?> getBaseViewModel() {
        return viewModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProviders scoped to this activity returns the same view model after a
        // configuration change, so form state and observers reconnect to the running flow.
        viewModel = ViewModelProviders.of(this).get(CellPhoneRegistrationViewModel.class);

        setContentView(R.layout.activity_default);

        getToolbar().setBackgroundColor(ContextCompat.getColor(this, R.color.navigation_bar_blue));
        // The close icon and its tap area, tinted for the blue bar.
        showCloseButton();
        getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(this, R.color.white));

        if (viewModel != null) {
            viewModel.setTitle(getString(R.string.cell_phone_change_title));
        }

        // Asks for the soft keyboard to show when the window takes focus, since the first screen
        // is a text form.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        if (viewModel != null) {
            DefaultLiveData<ProgressViewState<GenericServerResponse>> resultState = viewModel.getResultState();
            if (resultState != null) {
                // Observers are tied to this activity's lifecycle. LiveData delivers to them only
                // while the activity is started and removes them when it is destroyed.
                resultState.observe(this, new Observer<ProgressViewState<GenericServerResponse>>() {
                    @Override
                    public void onChanged(ProgressViewState<GenericServerResponse> state) {
                        if (state != null) {
                            ProgressBar progressBar = (ProgressBar) CellPhoneRegistrationActivity.this.findCachedView(R.id.progressBar_toolbar);
                            // The spinner shows only while the state reports loading. A state that
                            // carries a finished response hides it.
                            progressBar.setVisibility(state.isLoading() ? View.VISIBLE : View.GONE);
                        }
                    }
                });
            }
        }
        if (viewModel != null) {
            DefaultLiveData<String> title = viewModel.getTitle();
            if (title != null) {
                title.observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(String newTitle) {
                        CellPhoneRegistrationActivity.this.setTitle(newTitle);
                    }
                });
            }
        }
        if (viewModel != null) {
            MutableLiveData<CellPhoneRegistrationEvent<GenericServerResponse>> events = viewModel.getEvents();
            if (events != null) {
                events.observe(this, new Observer<CellPhoneRegistrationEvent<GenericServerResponse>>() {
                    @Override
                    public void onChanged(CellPhoneRegistrationEvent<GenericServerResponse> cellPhoneRegistrationEvent) {
                        if (cellPhoneRegistrationEvent != null) {
                            RMONResponse<GenericServerResponse> response = cellPhoneRegistrationEvent.response;
                            // A failed response with the SSL pin code shows the SSL dialog and
                            // stops. Other failures go to handlePatientError and stop, unless the
                            // code is 18 or 21. Those two reach the switch with an unsuccessful
                            // response. For example, 21 on SEND_SMS_CONFIRMATION breaks out with
                            // no dialog, and 18 there shows the cannot-register message.
                            if (!response.isSuccessful()) {
                                if (response.getErrorCode() == HttpResponseErrorCodes.SSL_PIN_VALIDATION.getErrorCode()) {
                                    CellPhoneRegistrationActivity.this.showSslErrorDialog(null);
                                    return;
                                }
                                int errorCode = response.getErrorCode();
                                // codes 18 and 21 are handled per event type below
                                if (errorCode != 18 && errorCode != 21) {
                                    CellPhoneRegistrationActivity.this.handlePatientError(response);
                                    return;
                                }
                            }
                            CellPhoneRegistrationEvent.Type type = cellPhoneRegistrationEvent.getType();
                            switch (type) {
                                case SEND_SMS_CONFIRMATION:
                                    if (response.isSuccessful()) {
                                        CellPhoneRegistrationActivity.this.confirmationFragment = CellPhoneConfirmationFragment.Companion.newInstance();
                                        FragmentActivity hostActivity = CellPhoneRegistrationActivity.this;
                                        CellPhoneConfirmationFragment fragment = CellPhoneConfirmationFragment.Companion.newInstance();
                                        // Animations are given as enter, exit, pop-enter and
                                        // pop-exit. add keeps the form underneath, and
                                        // addToBackStack lets popBackStack in onBackPressed bring
                                        // the form back.
                                        FragmentTransaction transaction = hostActivity.getSupportFragmentManager().beginTransaction();
                                        transaction.setCustomAnimations(R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_left_in, R.anim.slide_right_out);
                                        transaction.add(R.id.default_activity_container, fragment, null);
                                        transaction.addToBackStack(null);
                                        transaction.commit();
                                        break;
                                    }
                                    // Only error 18 has its own message at this step. Any other
                                    // failure that got this far ends silently.
                                    if (response.getErrorCode() == 18) {
                                        CellPhoneRegistrationActivity.this.showPatientErrorDialog(CellPhoneRegistrationActivity.this.getString(R.string.cell_phone_cannot_register_number_error));
                                    }
                                    break;
                                case VALIDATE_SMS_CODE:
                                    if (response.isSuccessful()) {
                                        CellPhoneRegistrationActivity currentActivity = CellPhoneRegistrationActivity.this;
                                        // The number update is sent only while the form fragment
                                        // reference is set. onCreate sets it every time.
                                        if (currentActivity.registrationFragment == null) {
                                            break;
                                        }
                                        CellPhoneRegistrationViewModel model = currentActivity.viewModel;
                                        if (model != null) {
                                            // The update sends the country code and phone number
                                            // as the form last left them in the view model. A null
                                            // phone number skips the update. Its result comes back
                                            // as an UPDATE_SMS_NUMBER event.
                                            int countryCode = model.getSelectedCountryCode();
                                            CellPhoneRegistrationViewModel model1 = CellPhoneRegistrationActivity.this.viewModel;
                                            if (model1 != null) {
                                                String phoneNumber = model1.getPhoneNumber();
                                                if (phoneNumber != null) {
                                                    CellPhoneRegistrationViewModel model2 = CellPhoneRegistrationActivity.this.viewModel;
                                                    if (model2 != null) {
                                                        model2.updateSmsNumber(countryCode, phoneNumber);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    break;
                                case UPDATE_SMS_NUMBER:
                                    if (response.isSuccessful()) {
                                        // The calling activity receives RESULT_OK only after the
                                        // server accepts the new number. Failures leave this
                                        // screen open.
                                        CellPhoneRegistrationActivity.this.setResult(RESULT_OK);
                                        CellPhoneRegistrationActivity.this.finish();
                                    }
                                    break;
                                case RESEND_SMS_CONFIRMATION:
                                    if (response.isSuccessful()) {
                                        CellPhoneRegistrationActivity.this.showResendSuccessDialog();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
            }
        }
        // After recreation, fragments restored by the fragment manager are looked up by their
        // class simple name. A restored form is reused. Without saved state, or when none is
        // found, a new form is created and shown.
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            CellPhoneRegistrationFragment cellPhoneRegistrationFragment = (CellPhoneRegistrationFragment) fragmentManager.findFragmentByTag(CellPhoneRegistrationFragment.class.getSimpleName());
            this.registrationFragment = cellPhoneRegistrationFragment;
            this.confirmationFragment = (CellPhoneConfirmationFragment) fragmentManager.findFragmentByTag(CellPhoneConfirmationFragment.class.getSimpleName());
        }
        if (this.registrationFragment == null) {
            this.registrationFragment = CellPhoneRegistrationFragment.Companion.newInstance();
        }
        showFragmentInBaseActivity(this.registrationFragment);
    }

    @Override
    public void onBackPressed() {
        // With no confirmation screen, Back hides the keyboard and closes normally. Otherwise
        // the confirmation is popped on the UI thread, back to the form, where Back closes.
        if (this.confirmationFragment == null) {
            hideKeyboard();
            super.onBackPressed();
            return;
        }

        // runOnUiThread runs the block at once when already on the UI thread. Clearing the field
        // after popping makes the next Back take the closing path above.
        runOnUiThread(() -> {
            getSupportFragmentManager().popBackStack();
            confirmationFragment = null;
        });
    }

    @Override
    public void remakeServerCall() {
        if (this.viewModel != null) {
            this.viewModel.refresh();
        }
    }

    public final void showResendSuccessDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Shown with a fixed tag string, which identifies the dialog in the fragment
                // manager.
                DialogFactory.INSTANCE.createConfirmationWithoutImage(R.string.cell_phone_resend_success, R.string.ok, null).show(CellPhoneRegistrationActivity.this, "com.dorvedor.mon.ui.fragment.dialog.tag");
            }
        });
    }

    /**
     * The first lookup of an id calls findViewById and stores the result. For example, the first
     * spinner update finds progressBar_toolbar, and later updates reuse the stored view. A stored
     * null reads back as null, so that id is looked up again next time.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View foundView = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), foundView);
            return foundView;
        }
        return view;
    }
}
