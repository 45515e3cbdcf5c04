/*
 * Screen for adding or updating a patient's machine. It hosts DeviceUpdateFragment under a modal
 * toolbar with close and save buttons. The view model's hasDevice test decides add versus update
 * for the title and the analytics name. Save only posts NEXT_PRESSED to the view model's events.
 * The activity observes the view model's progress state: it disables save while loading, and on
 * success goes to mask setup or to the equipment-success step depending on whether a mask exists.
 * On failure it shows the server error dialog or hands the response to the patient error handling.
 * Leaving without a device requires confirmation.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.deviceupdate.manual.old;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.dorvedor.mon.common.response.RMONResponse;
import com.dorvedor.mon.data.controller.ScreenNameMap;
import com.dorvedor.mon.presentation.ui.base.BaseActivity;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.WorkflowModel;
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState;
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog;
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory;
import com.dorvedor.mon.presentation.workflow.patient.profile.deviceupdate.manual.DeviceUpdateFragment;
import com.dorvedor.myair.canada.R;

import java.util.Arrays;
import java.util.List;

public class DeviceUpdateOldActivity extends BaseActivity {
    // Response codes answered with the server error dialog
    public static final List<Integer> SERVER_ERROR_CODES = Arrays.asList(new Integer[]{Integer.valueOf(14), Integer.valueOf(15), Integer.valueOf(16), Integer.valueOf(17), Integer.valueOf(27)});
    /**
     * Held by this instance only; a recreated activity starts with it unset.
     */
    public DeviceUpdateFragment updateFragment;
    public DeviceUpdateOldViewModel viewModel;

    @Override
    public void remakeServerCall() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluated on each resume, so the title follows hasDevice if that changes while the
        // screen is in the background.
        setTitle(this.viewModel.isUpdate() ? R.string.my_equipment_update_machine : R.string.device_wall_add_machine_title);
    }

    @Override
    public String getAnalyticsScreenName() {
        StringBuilder sb = new StringBuilder();
        sb.append("DeviceUpdateActivity");
        // Example: with a device the key is "DeviceUpdateActivity-Update", which ScreenNameMap
        // turns into the reported name.
        sb.append(this.viewModel.isUpdate() ? "-Update" : "-Add");
        return ScreenNameMap.INSTANCE.getScreenName(sb.toString());
    }

    @Override
    public BaseViewModel<?> getBaseViewModel() {
        return this.viewModel;
    }

    @Override
    public void onModalLeftIconPressed() {
        onBackPressed();
    }

    @Override
    public void onModalRightIconPressed() {
        hideKeyboard();
        // Save makes no server call here; it only emits NEXT_PRESSED to observers of the events
        // stream.
        this.viewModel.getEvents().setValue(DeviceUpdateOldViewModel.Event.NEXT_PRESSED);
    }

    @Override
    public void onBackPressed() {
        // Without a device, confirming calls submitUpdate and cancel keeps the screen. With a
        // device, back closes normally with the slide animations.
        if (!this.viewModel.hasDevice()) {
            DialogFactory.createConfirmationDialog(R.string.device_wall_add_machine_required_dialog, R.string.sign_out_confirm, new ConfirmDialog.AlertDialogClickListener() {
                @Override
                public void onClick() {
                    DeviceUpdateOldActivity.this.viewModel.submitUpdate();
                }
            }, R.string.sign_out_cancel, null).show(this, "com.dorvedor.mon.ui.fragment.dialog.tag");
            return;
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.viewModel = new ViewModelProvider(this).get(DeviceUpdateOldViewModel.class);
        setContentView(R.layout.activity_default);
        getToolbar().setBackgroundColor(getResources().getColor(R.color.navigation_bar_blue));
        setupToolbar();
        getModalLeftIcon().setImageResource(R.drawable.close);
        getModalLeftIcon().setVisibility(View.VISIBLE);
        getModalRightText().setText(getResources().getString(R.string.save));
        getModalRightText().setVisibility(View.VISIBLE);
        // A new fragment is shown when there is no saved state or when this instance holds no
        // fragment reference.
        boolean isFirstRotate = bundle == null || this.updateFragment == null;
        if (isFirstRotate) {
            this.updateFragment = new DeviceUpdateFragment();
            showFragmentInBaseActivity(this.updateFragment);
        }
        this.viewModel.viewState.observe(this, new Observer<ProgressViewState<?>>() {
            @Override
            public void onChanged(ProgressViewState<?> progressViewState) {
                if (progressViewState != null) {
                    // Save is re-enabled as soon as any non-loading state arrives, errors
                    // included.
                    DeviceUpdateOldActivity.this.getModalRightText().setEnabled(!progressViewState.isLoading());
                    RMONResponse<?> response = progressViewState.getResponse();
                    if (response != null) {
                        if (response.isSuccessful()) {
                            // Without a last mask, the workflow moves to mask setup and this
                            // screen finishes. With a mask, only the success event is sent and
                            // this activity does not call finish itself.
                            if (!DeviceUpdateOldActivity.this.viewModel.hasMask()) {
                                DeviceUpdateOldActivity.this.onFinishWorkflow(WorkflowModel.Event.GO_TO_MASK_SETUP, DeviceUpdateOldActivity.this);
                                DeviceUpdateOldActivity.this.finish();
                            } else {
                                DeviceUpdateOldActivity.this.onFinishWorkflow(WorkflowModel.Event.ADD_EQUIPMENT_SUCCESS, DeviceUpdateOldActivity.this);
                            }
                        } else if (DeviceUpdateOldActivity.SERVER_ERROR_CODES.contains(Integer.valueOf(response.getErrorCode()))) {
                            DeviceUpdateOldActivity.this.showServerError();
                        } else {
                            DeviceUpdateOldActivity.this.handlePatientError(progressViewState.getResponse());
                        }
                    }
                }
            }
        });
    }

    public final void showServerError() {
        DialogFactory.INSTANCE.createConfirmationWithoutImage(R.string.update_machine_server_error, R.string.ok, new ConfirmDialog.AlertDialogClickListener() {
            @Override
            public void onClick() {
                // OK goes through onBackPressed, so without a device the user still gets the
                // sign-out confirmation instead of leaving.
                DeviceUpdateOldActivity.this.onBackPressed();
            }
        }).show(this, "com.dorvedor.mon.ui.fragment.dialog.tag");
    }
}
