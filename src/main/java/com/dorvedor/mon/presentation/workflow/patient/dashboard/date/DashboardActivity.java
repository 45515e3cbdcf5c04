package com.dorvedor.mon.presentation.workflow.patient.dashboard.date;

import a.a.a.a.a.a.c.a.DashboardFragment;
import a.a.a.a.b.d.ProgressViewState;
import a.a.a.a.b.e.d.TabNavigationListener;
import a.a.a.e.d.ApiResponse;
import a.a.a.e.f.DateUtils;
import a.a.a.e.g.AppUtils;
import a.a.a.e.g.SelectedDate;
import a.a.a.f.e.d.a.SurveyErrorMapper;

import android.arch.lifecycle.LiveData;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import c.a.b.Observer;
import c.a.b.ViewModelProviders;
import c.b.h.a.Fragment;
import c.b.h.b.ContextCompat;
import c.b.i.a.w;

import com.dorvedor.mon.data.objects.PushNotification;
import com.dorvedor.mon.presentation.ui.base.BaseActivity;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.workflow.patient.dashboard.history.HistoryActivity;
import com.dorvedor.myair.canada.R;

import org.joda.time.DateTime;

/**
 * Hosts the dashboard fragment, the share icon (scoreImageView) and the score text in the shared
 * navigation layout. Data is refreshed on every resume except the one right after a date is
 * picked.
 */
public class DashboardActivity extends BaseActivity implements DashboardFragment.Listener, TabNavigationListener {
    public DashboardFragment dashboardFragment;
    public boolean refreshOnResume = true;
    public long lastClickTime = 0;
    public DashboardViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setupNavigation(BaseActivity.NavigationType.DASHBOARD, R.layout.activity_dashboard);
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.background_dashboard));
        // Unit 0 is raw pixels, which matches getDimensionPixelSize.
        this.scoreTextView.setTextSize(0, (float) getResources().getDimensionPixelSize(R.dimen.text_size_xsmall));
        RelativeLayout.LayoutParams tapLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
        tapLayoutParams.addRule(12);
        tapLayoutParams.addRule(14);
        tapLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dashboard_title_margin);
        viewModel = ViewModelProviders.of(this).get(DashboardViewModel.class);
        // After recreation the fragment may already have come back through onFragmentAttached. A
        // new one is added only when none is recorded.
        if (savedInstanceState == null || dashboardFragment == null) {
            dashboardFragment = new DashboardFragment();
            addFragment(dashboardFragment);
        }
        scoreTextView.setTextSize(2.1311656E09F);
        scoreImageView.setImageResource(R.drawable.share_icon);
        scoreImageView.setVisibility(View.VISIBLE);
        // LiveData hands its current value to each new observer, so the stored response is dropped
        // first. Otherwise an error already shown would pop up again after recreation.
        LiveData<ProgressViewState<SelectedDate>> data = viewModel.getScoreSource();
        if (data.getValue() != null) {
            data.getValue().apiResponse = null;
        }
        data.observe(this, new Observer<ProgressViewState<SelectedDate>>() {
            @Override
            public void onChanged(ProgressViewState<SelectedDate> progressViewState) {
                ApiResponse response;
                // Only responses not yet marked handled open the error mapper.
                if (progressViewState != null && (response = progressViewState.apiResponse) != null && !response.handled) {
                    new SurveyErrorMapper(DashboardActivity.this, response).show();
                }
            }
        });
        viewModel.getRefreshRequest().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isRefreshing) {
                if (isRefreshing != null) {
                    w.b(DashboardActivity.this.scoreImageView, isRefreshing.booleanValue());
                }
            }
        });
        showDashboardTab();
    }

    @Override
    public void setFadeProgress(float fadeProgress) {
        int sharedDashboardButtonTint = w.a(fadeProgress, ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.black));
        this.scoreImageView.setColorFilter(sharedDashboardButtonTint);
        // The score text stays black and fades with the progress: alpha = round(255 ×
        // fadeProgress). So 0.5 gives 128 and 0 is fully transparent.
        this.scoreTextView.setTextColor(Color.argb(Math.round(255.0f * fadeProgress), 0, 0, 0));
    }

    @Override
    public int getItemId() {
        return R.id.action_dashboard;
    }

    @Override
    public void shareScreenshot() {
        // Taps less than 300 ms after the last accepted one are ignored, so a double tap builds
        // one screenshot.
        if (SystemClock.elapsedRealtime() - this.lastClickTime >= 300) {
            this.lastClickTime = SystemClock.elapsedRealtime();
            // Sharing goes ahead only while refreshRequest holds true. Its value starts as false
            // and is only ever set from a boolean, so the unboxing never sees null.
            if (((Boolean) viewModel.getRefreshRequest().getValue()).booleanValue()) {
                Intent shareIntent = w.a(this, this.viewModel.createScreenshot(), "image/*");
                if (shareIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(Intent.createChooser(shareIntent, null));
                } else {
                    // Toast length 1 is LENGTH_LONG. It is shown when no installed app accepts an
                    // image.
                    Toast.makeText(this, R.string.sleep_report_send_email_not_application_found, 1).show();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateNavigation();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // refreshOnResume is false for exactly one resume after a date is picked. It is reset here
        // so later resumes refresh again.
        if (this.refreshOnResume && this.viewModel != null) {
            this.viewModel.requestRefresh(1000);
        }
        this.refreshOnResume = true;
    }

    @Override
    public BaseViewModel getViewModel() {
        return this.viewModel;
    }

    @Override
    public void refreshIfNeeded() {
        // Same one-shot rule as onPostResume.
        if (this.refreshOnResume && this.viewModel != null) {
            this.viewModel.requestRefresh(1000);
        }
        this.refreshOnResume = true;
    }

    @Override
    public void openDateNavigator() {
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(new Intent(this, DateNavigatorActivity.class), 1);
        overridePendingTransition(R.anim.fade_in, R.anim.no_anim);
    }

    @Override
    public void openHistory(DashboardRow dashboardRow) {
        Intent intent = new Intent(this, HistoryActivity.class);
        // HistoryActivity receives the score type's index (0 to 4), not the enum itself.
        intent.putExtra("com.dorvedor.myair.canada.tab_trend_extra", dashboardRow.scoreEntry.type.index);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void showDashboardTab() {
        AppUtils.clearNotification(this, "com.dorvedor.mon.latest_dashboard_push_notification");
        navigationHelper.selectTab(false, true, R.id.action_dashboard);
    }

    @Override
    public void selectDashboardTab(PushNotification pushNotification, boolean animate) {
        navigationHelper.selectTab(true, animate, R.id.action_dashboard);
    }

    @Override
    public void selectCoachingTab(PushNotification pushNotification, boolean animate) {
        navigationHelper.selectTab(true, animate, R.id.action_coaching);
    }

    @Override
    public void selectProfileTab(boolean animate) {
        navigationHelper.selectTab(animate, true, R.id.action_profile);
    }

    @Override
    public void onFragmentAttached(Fragment fragment) {
        super.onFragmentAttached(fragment);
        if (fragment instanceof DashboardFragment) {
            dashboardFragment = (DashboardFragment) fragment;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK. This runs before onPostResume, so clearing refreshOnResume here skips
        // the refresh for that one resume.
        if (requestCode == 1 && resultCode == -1) {
            this.refreshOnResume = false;
            if (data != null) {
                // A missing extra yields instant 0. The date is moved into the app's default zone
                // before it is stored.
                this.dashboardFragment.viewModel.setSelectedDate(new DateTime(data.getLongExtra("com.dorvedor.mon.utils.date_navigator_date_selected", 0)).withZone(DateUtils.defaultZone()));
            }
        }
    }
}
