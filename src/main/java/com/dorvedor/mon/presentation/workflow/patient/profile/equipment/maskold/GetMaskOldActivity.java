package com.dorvedor.mon.presentation.workflow.patient.profile.equipment.maskold;

import a.a.a.a.a.a.a.a.f.MaskFragment;
import a.a.a.a.b.d.ProgressViewState;
import a.a.a.a.b.e.b.AppDialog;
import a.a.a.e.c.AnalyticsNames;
import a.a.a.f.e.d.a.SurveyErrorMapper;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import c.a.b.Observer;
import c.a.b.ViewModelProviders;
import c.b.h.a.FragmentTransaction;
import c.b.h.b.ContextCompat;
import c.b.i.a.w;

import com.dorvedor.mon.data.objects.GenericHTTPResponse;
import com.dorvedor.mon.data.objects.MaskAsset;
import com.dorvedor.mon.data.objects.MaskAssetsResponse;
import com.dorvedor.mon.data.viewmodel.NetworkViewModel;
import com.dorvedor.mon.presentation.ui.base.BaseActivity;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.myair.canada.R;

/**
 * Mask picker screen. Save stays disabled while the network is down, and a user without a mask
 * cannot leave except by signing out.
 */
public class GetMaskOldActivity extends BaseActivity {

    public GetMaskOldViewModel viewModel;
    public ProgressBar progressBar;

    public MaskFragment maskFragment;
    /**
     * Starts true so the first onResume loads masks before any network callback arrives.
     */
    public boolean networkAvailable = true;


    @Override
    public void back() {
        onBackPressed();
    }

    @Override
    public void save() {
        saveMask(viewModel.selectedMask.getValue());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = ViewModelProviders.of(this).get(GetMaskOldViewModel.class);
        viewModel.addMaskResource.observe(this, new Observer<ProgressViewState<GenericHTTPResponse>>() {
            @Override
            public void onChanged(ProgressViewState<GenericHTTPResponse> state) {
                if (state != null) {
                    progressBar.setVisibility(state.loading ? View.VISIBLE : View.GONE);

                    if (state.response != null) {
                        // Closes only on a successful response with a pending mask that has a type
                        // id. Any other response, including a success without one, goes to the
                        // error mapper.
                        if (state.response.success && maskFragment != null &&
                                maskFragment.pendingMask != null && maskFragment.pendingMask.getMaskTypeId() != null) {
                            maskFragment.savedMask = maskFragment.pendingMask;
                            // Updating the current id makes reselecting the just-saved model
                            // unsaveable, and clearing the cache makes hasMask reflect the new
                            // mask.
                            viewModel.currentMaskTypeId = maskFragment.savedMask.getMaskTypeId();
                            viewModel.clearCache();
                            finish();
                            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

                        } else {
                            new SurveyErrorMapper(GetMaskOldActivity.this, state.response).show();
                        }
                    }
                }
            }
        });
        viewModel.canSave.observe(this, new Observer<Boolean>() {
            @Override public void onChanged(Boolean enable) {
                // Comparing with Boolean.TRUE treats a null or absent value as false. The header
                // action follows canSave always, the save text only while online.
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

        NetworkViewModel.observeNetworkState(this).observe(this, new Observer<Boolean>() {
            @Override public void onChanged(Boolean available) {
                if (available != null) {
                    networkAvailable = Boolean.TRUE.equals(available);

                    if (networkAvailable) {
                        // Regaining the network reloads the list, which discards the current mask
                        // fragment.
                        loadMasks();

                    } else {
                        disableSave();
                    }
                }
            }
        });


        setContentView(R.layout.activity_default);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.navigation_bar_blue));
        setUpToolbar();
        leftActionIcon.setImageResource(R.drawable.close);
        leftActionIcon.setVisibility(View.VISIBLE);
        progressBar = (ProgressBar) findViewById(R.id.progressBar_toolbar);
        rightActionText.setVisibility(View.VISIBLE);
        rightActionText.setText(getResources().getString(R.string.save));
    }

    @Override public void onResume() {
        super.onResume();
        if (viewModel.hasMask()) {
            setTitle(R.string.update_mask_title);
            showBackArrow();
        } else {
            setTitle(R.string.device_wall_add_mask_title);
            leftActionIcon.setImageResource(R.drawable.close);
            leftActionIcon.setVisibility(View.VISIBLE);
        }

        // Masks are fetched again on every resume while online.
        if (networkAvailable) {
            loadMasks();

        } else {
            disableSave();
        }
    }

    @Override public void onRetry() {
        if (!networkAvailable) {
            showError(getString(R.string.network_not_reachable_patient_portal_server_error));

        } else {
            // With no fragment shown, the last asset state is rendered again. With one shown, the
            // selected mask is resubmitted, but only if saving is currently allowed.
            if (maskFragment == null) {
                showState(viewModel.maskAssetsResource.getValue());

            } else if (viewModel.canSave.getValue() == Boolean.TRUE) {
                saveMask(viewModel.selectedMask.getValue());
            }
        }
    }

    @Override public BaseViewModel getViewModel() {
        return viewModel;
    }

    @Override public void onBackPressed() {
        // Without a mask the screen cannot be closed. The only exit offered is signing out.
        if (viewModel.hasMask()) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

        } else {
            w.a(R.string.update_mask_required_dialog, R.string.sign_out_confirm,
                    new AppDialog.ButtonListener() {
                        @Override public void onClick() {
                            viewModel.signOut();
                        }
                    }, R.string.sign_out_cancel, null).show(this, "com.dorvedor.mon.ui.fragment.dialog.tag");
        }
    }


    public void saveMask(MaskAsset asset) {
        viewModel.addMask(asset);
    }

    public final void showState(ProgressViewState<MaskAssetsResponse> state) {
        progressBar.setVisibility(state.loading ? View.VISIBLE : View.GONE);

        if (state.response != null) {
            if (state.response.success) {
                // A missing extra gives -1, which becomes the current id. Any selected model id
                // other than -1 is then saveable.
                int currentMaskType = getIntent().getIntExtra("CURRENT_MASK_ID", -1);
                viewModel.currentMaskTypeId = currentMaskType;
                MaskFragment fragment = new MaskFragment();
                Bundle args = new Bundle();
                args.putInt("com.dorvedor.mon.current_mask_id", currentMaskType);
                fragment.setArguments(args);
                maskFragment = fragment;
                // Every successful asset response builds a new fragment, so selection state lives
                // in the view model and not in the fragment.
                showFragment(maskFragment);

            } else {
                new SurveyErrorMapper(this, state.response).show();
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
        w.b(this.rightActionText, b);
    }

    public final void loadMasks() {
        // Re-applies canSave here, since disableSave may have forced save off while offline.
        setSaveEnabled(viewModel.canSave.getValue() == Boolean.TRUE);
        if (maskFragment != null) {
            // drop the current mask fragment before reloading
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Removing the old fragment keeps a stale list from showing during the fetch. The null
            // reference also sends onRetry down the re-render branch.
            transaction.a(maskFragment);
            transaction.a();
            maskFragment = null;
        }
        progressBar.setVisibility(View.VISIBLE);
        viewModel.fetchMasks();
    }

    @Override public String getAnalyticsName() {
        return AnalyticsNames.format(viewModel.hasMask() ? "MaskUpdateActivity-Update" : "MaskUpdateActivity-Add");
    }
}
