/*
 * Runs the screen where a patient picks a mask and saves it to their equipment. onCreate registers
 * observers on the view model's mask-asset state, add-mask state and canSave flag, and on the
 * network state. A successful asset load builds a MaskFragment through showState, and a successful
 * save closes the screen. loadMasks removes any current fragment before it asks the view model for
 * the asset list again. The networkAvailable field is shared by these observers, onResume and
 * remakeServerCall, and decides whether they reload and save or disable saving.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.equipment.maskold;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.dorvedor.mon.data.controller.ScreenNameMap;
import com.dorvedor.mon.data.net.patient.api.PatientErrorHandler;
import com.dorvedor.mon.data.objects.MaskAsset;
import com.dorvedor.mon.data.objects.MaskAssetsResponse;
import com.dorvedor.mon.data.viewmodel.NetworkViewModel;
import com.dorvedor.mon.presentation.ui.base.BaseActivity;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState;
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog;
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory;
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils;
import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.MyEquipmentData;
import com.dorvedor.myair.canada.R;

public class GetMaskOldActivity extends BaseActivity {

    public GetMaskOldViewModel viewModel;
    public ProgressBar progressBar;

    public MaskFragment maskFragment;
    public boolean networkAvailable = true;


    @Override
    public void onModalLeftIconPressed() {
        onBackPressed();
    }

    @Override
    public void onModalRightIconPressed() {
        // Saves whatever mask is currently held in the view model's selectedMask.
        saveMask(viewModel.selectedMask.getValue());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = ViewModelProviders.of(this).get(GetMaskOldViewModel.class);
        // Handles add-mask results: the progress bar follows the loading flag, and a success with
        // a typed pending mask ends the screen. Any other response, including a success with no
        // pending mask, goes to the patient error handler.
        viewModel.addMaskResource.observe(this, new Observer<ProgressViewState<MyEquipmentData>>() {
            @Override
            public void onChanged(ProgressViewState<MyEquipmentData> state) {
                if (state != null) {
                    progressBar.setVisibility(state.isLoading() ? View.VISIBLE : View.GONE);

                    // A state with no response, such as the loading state set by addMask, only
                    // updates the progress bar.
                    if (state.getResponse() != null) {
                        if (state.getResponse().isSuccessful() && maskFragment != null &&
                                maskFragment.pendingMask != null && maskFragment.pendingMask.getMaskTypeId() != null) {
                            maskFragment.savedMask = maskFragment.pendingMask;
                            // Updating the type id means a later canSave check compares against
                            // the mask that was just saved.
                            viewModel.currentMaskTypeId = maskFragment.savedMask.getMaskTypeId();
                            // Reloads the equipment so hasMask sees the new mask before the screen
                            // closes.
                            viewModel.clearCache();
                            finish();
                            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

                        } else {
                            new PatientErrorHandler(GetMaskOldActivity.this, state.getResponse()).handleError(null);
                        }
                    }
                }
            }
        });
        // Null counts as false. The header action always follows canSave, but while offline the
        // save text keeps its disabled look.
        viewModel.canSave.observe(this, new Observer<Boolean>() {
            @Override public void onChanged(Boolean enable) {
                setHeaderActionEnabled(enable == Boolean.TRUE);

                if (networkAvailable) {
                    setSaveEnabled(enable == Boolean.TRUE);
                }
            }
        });

        viewModel = ViewModelProviders.of(this).get(GetMaskOldViewModel.class);
        viewModel.maskAssetsResource.observe(this, new Observer<ProgressViewState<MaskAssetsResponse>>() {
            @Override public void onChanged(ProgressViewState<MaskAssetsResponse> state) {
                if (state != null) {
                    GetMaskOldActivity.dispatchState(GetMaskOldActivity.this, state);
                }
            }
        });

        // Null values are ignored. Regaining the network reloads the masks, and losing it only
        // greys out the save text.
        NetworkViewModel.observeNetworkState(this).observe(this, new Observer<Boolean>() {
            @Override public void onChanged(Boolean available) {
                if (available != null) {
                    networkAvailable = Boolean.TRUE.equals(available);

                    if (networkAvailable) {
                        loadMasks();

                    } else {
                        disableSave();
                    }
                }
            }
        });


        // The layout is set after the observers are registered. LiveData delivers values only once
        // the activity is started, so progressBar is assigned before any observer runs.
        setContentView(R.layout.activity_default);
        getToolbar().setBackgroundColor(ContextCompat.getColor(this, R.color.navigation_bar_blue));
        setupToolbar();
        showCloseButton();
        progressBar = findViewById(R.id.progressBar_toolbar);
        getModalRightText().setVisibility(View.VISIBLE);
        getModalRightText().setText(getResources().getString(R.string.save));
    }

    /**
     * Patients who already have a mask see an update title with a back arrow, while others see an
     * add title with a close button.
     */
    @Override public void onResume() {
        super.onResume();
        if (viewModel.hasMask()) {
            setTitle(R.string.update_mask_title);
            showBackArrow();
        } else {
            setTitle(R.string.device_wall_add_mask_title);
            showCloseButton();
        }

        if (networkAvailable) {
            loadMasks();

        } else {
            disableSave();
        }
    }

    /**
     * Retries after an error. If the asset list has not produced a fragment yet, the last asset
     * state is shown again. Otherwise the save is retried, but only while canSave is true.
     */
    @Override public void remakeServerCall() {
        if (!networkAvailable) {
            showPatientErrorDialog(getString(R.string.network_not_reachable_patient_portal_server_error));

        } else {
            if (maskFragment == null) {
                showState(viewModel.maskAssetsResource.getValue());

            } else if (viewModel.canSave.getValue() == Boolean.TRUE) {
                saveMask(viewModel.selectedMask.getValue());
            }
        }
    }

    @Override public BaseViewModel<?> getBaseViewModel() {
        return viewModel;
    }

    /**
     * A mask is required when the patient has none, so going back instead asks whether to sign
     * out. Choosing cancel leaves the patient on the screen.
     */
    @Override public void onBackPressed() {
        if (viewModel.hasMask()) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

        } else {
            DialogFactory.INSTANCE.createConfirmationDialog(R.string.update_mask_required_dialog, R.string.sign_out_confirm,
                    new ConfirmDialog.AlertDialogClickListener() {
                        @Override public void onClick() {
                            viewModel.signOut();
                        }
                    }, R.string.sign_out_cancel, null).show(this, "com.dorvedor.mon.ui.fragment.dialog.tag");
        }
    }


    public void saveMask(MaskAsset asset) {
        viewModel.addMask(asset);
    }

    /**
     * On success, this builds a new MaskFragment for the current mask id from the intent, which is
     * -1 when the extra is absent. The same id goes to the view model, so with an extra of 12
     * selecting model 12 keeps saving disabled and selecting model 15 enables it.
     */
    public final void showState(ProgressViewState<MaskAssetsResponse> state) {
        progressBar.setVisibility(state.isLoading() ? View.VISIBLE : View.GONE);

        if (state.getResponse() != null) {
            if (state.getResponse().isSuccessful()) {
                int currentMaskType = getIntent().getIntExtra("CURRENT_MASK_ID", -1);
                viewModel.currentMaskTypeId = currentMaskType;
                MaskFragment fragment = new MaskFragment();
                Bundle args = new Bundle();
                args.putInt("com.dorvedor.mon.current_mask_id", currentMaskType);
                fragment.setArguments(args);
                maskFragment = fragment;
                showFragmentInBaseActivity(maskFragment);

            } else {
                new PatientErrorHandler(this, state.getResponse()).handleError(null);
            }
        }
    }


    public static void dispatchState(GetMaskOldActivity activity, ProgressViewState<MaskAssetsResponse> state) {
        activity.showState(state);
    }

    public void setHeaderActionEnabled(boolean b) {
        //noinspection ConstantConditions
        findViewById(R.id.header_right_action_layout).setEnabled(b);
    }

    public final void disableSave() {
        setSaveEnabled(false);
    }

    public void setSaveEnabled(boolean b) {
        ViewUtils.INSTANCE.setAlphaForEnabled(getModalRightText(), b);
    }

    /**
     * The save text first takes its look from canSave. The old fragment is then removed and
     * cleared, so the next successful load builds a new one and remakeServerCall treats the list
     * as not loaded.
     */
    public final void loadMasks() {
        setSaveEnabled(viewModel.canSave.getValue() == Boolean.TRUE);
        if (maskFragment != null) {
            // drop the current mask fragment before reloading
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(maskFragment);
            transaction.commit();
            maskFragment = null;
        }
        progressBar.setVisibility(View.VISIBLE);
        viewModel.fetchMasks();
    }

    @Override public String getAnalyticsScreenName() {
        // The analytics screen name depends on whether the patient already has a mask.
        return ScreenNameMap.INSTANCE.getScreenName(viewModel.hasMask() ? "MaskUpdateActivity-Update" : "MaskUpdateActivity-Add");
    }
}
