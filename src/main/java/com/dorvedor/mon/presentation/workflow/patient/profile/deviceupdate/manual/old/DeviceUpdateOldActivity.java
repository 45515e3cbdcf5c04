package com.dorvedor.mon.presentation.workflow.patient.profile.deviceupdate.manual.old;

import app.internal.core.presentation.screens.workflow.patient.device.update.manual.DeviceUpdateFragment;
import app.internal.core.presentation.common.state.ProgressViewState;
import app.internal.core.presentation.common.widget.dialog.AppDialog;
import app.internal.core.data.common.ScreenName;
import app.internal.core.data.response.ApiResponse;

import android.os.Bundle;

import c.a.b.n;
import c.a.b.s;
import c.b.i.a.w;

import com.dorvedor.mon.data.model.GalapagosScreen;
import com.dorvedor.mon.presentation.ui.base.BaseActivity;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;
import com.dorvedor.mon.presentation.ui.base.WorkflowModel;
import com.dorvedor.myair.canada.R;

import java.util.Arrays;
import java.util.List;

public class DeviceUpdateOldActivity extends BaseActivity {
    // Response codes answered with the server error dialog
    public static final List<Integer> SERVER_ERROR_CODES = Arrays.asList(new Integer[]{Integer.valueOf(14), Integer.valueOf(15), Integer.valueOf(16), Integer.valueOf(17), Integer.valueOf(27)});
    public DeviceUpdateFragment updateFragment;
    public DeviceUpdateOldViewModel viewModel;

    @Override
    public void onRefresh() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title follows isUpdate, which is true only when the profile already has a device.
        setTitle(this.viewModel.isUpdate() ? R.string.my_equipment_update_machine : R.string.device_wall_add_machine_title);
    }

    @Override
    public String getScreenName() {
        StringBuilder sb = new StringBuilder();
        sb.append("DeviceUpdateActivity");
        // For example, "DeviceUpdateActivity-Update" or "DeviceUpdateActivity-Add" before
        // formatting.
        sb.append(this.viewModel.isUpdate() ? "-Update" : "-Add");
        return ScreenName.format(sb.toString());
    }

    @Override
    public BaseViewModel getViewModel() {
        return this.viewModel;
    }

    @Override
    public void onLeftButtonClick() {
        onBackPressed();
    }

    @Override
    public void onRightButtonClick() {
        // Save only posts NEXT_PRESSED. Whatever reacts to that event does the submitting.
        hideKeyboard();
        this.viewModel.getEvents().b(DeviceUpdateOldViewModel.Event.NEXT_PRESSED);
    }

    @Override
    public void onBackPressed() {
        // Without a device in the profile, back cannot simply close. Confirming calls submitUpdate
        // and cancel stays on this screen.
        if (!this.viewModel.hasDevice()) {
            w.a(R.string.device_wall_add_machine_required_dialog, R.string.sign_out_confirm, new AppDialog.ButtonListener() {
                @Override
                public void onClick() {
                    DeviceUpdateOldActivity.this.viewModel.submitUpdate();
                }
            }, R.string.sign_out_cancel, null).show(this, "com.dorvedor.mon.ui.fragment.dialog.tag");
            return;
        }
        super.onBackPressed();
        // The transition is set after super so it applies to this close.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.viewModel = s.a(this).a(DeviceUpdateOldViewModel.class);
        setContentView(R.layout.activity_default);
        this.toolbar.setBackgroundColor(getResources().getColor(R.color.navigation_bar_blue));
        initToolbar();
        this.leftButton.setImageResource(R.drawable.close);
        this.leftButton.setVisibility(0);
        this.rightButton.setText(getResources().getString(R.string.save));
        this.rightButton.setVisibility(0);
        boolean isFirstRotate = bundle == null || this.updateFragment == null;
        if (isFirstRotate) {
            this.updateFragment = new DeviceUpdateFragment();
            setFragment(this.updateFragment);
        }
        this.viewModel.viewState.a(this, new n() {
            @Override
            public void a(Object o) {
                ProgressViewState progressViewState = (ProgressViewState) o;
                if (progressViewState != null) {
                    // Save is disabled while a request is loading and enabled again when loading
                    // stops.
                    DeviceUpdateOldActivity.this.rightButton.setEnabled(!progressViewState.loading);
                    w.b(DeviceUpdateOldActivity.this.rightButton, !progressViewState.loading);
                    ApiResponse response = progressViewState.response;
                    if (response != null) {
                        if (response.success) {
                            // After a successful save, a profile with no mask goes to mask setup
                            // and this screen finishes. Otherwise the workflow gets
                            // ADD_EQUIPMENT_SUCCESS.
                            if (!DeviceUpdateOldActivity.this.viewModel.hasMask()) {
                                RMONApplication.requireFactory().getNavigator().navigate(DeviceUpdateOldActivity.this, GalapagosScreen.MASK_SETUP, false);
                                DeviceUpdateOldActivity.this.finish();
                            } else {
                                DeviceUpdateOldActivity.this.onWorkflowEvent(WorkflowModel.Event.ADD_EQUIPMENT_SUCCESS, DeviceUpdateOldActivity.this);
                            }
                        } else if (DeviceUpdateOldActivity.SERVER_ERROR_CODES.contains(Integer.valueOf(response.code))) {
                            DeviceUpdateOldActivity.this.showServerError();
                        } else {
                            DeviceUpdateOldActivity.this.handleCommonError(progressViewState.response);
                        }
                    }
                }
            }
        });
    }

    public final void showServerError() {
        // OK runs the normal back handling, so without a device the sign-out-required dialog
        // follows.
        w.a(R.string.update_machine_server_error, R.string.ok, new AppDialog.ButtonListener() {
            @Override
            public void onClick() {
                DeviceUpdateOldActivity.this.onBackPressed();
            }
        }).show(this, "com.dorvedor.mon.ui.fragment.dialog.tag");
    }
}
