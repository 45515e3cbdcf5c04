/*
 * Runs the patient dashboard screen around a DashboardFragment and a DashboardViewModel taken from
 * this activity's ViewModelProvider. onCreate wires two observers: failed responses on the view
 * model's score source go to PatientErrorHandler, and the refresh-request flag sets the share
 * icon's alpha and gates shareScreenshot. Syncs are scheduled through the view model after each
 * resume and from refreshIfNeeded, with a one-time skip after a date is picked in
 * DateNavigatorActivity. Push-notification callbacks only toggle navigation badges, and opening
 * the screen clears notifications and the dashboard badge.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.date;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.dorvedor.mon.common.response.RMONResponse;
import com.dorvedor.mon.common.text.DateTimeHelper;
import com.dorvedor.mon.common.tools.DateTimeWrapper;
import com.dorvedor.mon.data.net.patient.api.PatientErrorHandler;
import com.dorvedor.mon.data.objects.PushNotification;
import com.dorvedor.mon.data.push.notifications.RMONPushNotificationManager;
import com.dorvedor.mon.presentation.ui.base.BaseActivity;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState;
import com.dorvedor.mon.presentation.ui.view.navigation.GlobalNavigation;
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils;
import com.dorvedor.mon.presentation.workflow.patient.dashboard.history.HistoryActivity;
import com.dorvedor.mon.utils.FileIntents;
import com.dorvedor.myair.canada.R;

import org.joda.time.DateTime;

public class DashboardActivity extends BaseActivity implements DashboardFragment.Listener, GlobalNavigation {
    public DashboardFragment dashboardFragment;
    /**
     * True except between a successful date pick in onActivityResult and the next onPostResume or
     * refreshIfNeeded, which both set it back to true.
     */
    public boolean refreshOnResume = true;
    /**
     * Elapsed-realtime millis of the last accepted share tap; the start value 0 lets the first tap
     * through.
     */
    public long lastClickTime = 0;
    public DashboardViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(BaseActivity.NavigationType.DASHBOARD, R.layout.activity_dashboard);
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.background_dashboard));
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, matching the pixel size read from the dimension.
        getTextViewTitle().setTextSize(0, (float) getResources().getDimensionPixelSize(R.dimen.text_size_xsmall));
        RelativeLayout.LayoutParams tapLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tapLayoutParams.addRule(12);
        tapLayoutParams.addRule(14);
        tapLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dashboard_title_margin);
        viewModel = ViewModelProviders.of(this).get(DashboardViewModel.class);
        // On recreation the restored fragment is attached during super.onCreate and stored by
        // onAttachFragment, so a new fragment is only added when none was restored.
        if (savedInstanceState == null || dashboardFragment == null) {
            dashboardFragment = new DashboardFragment();
            showFragmentInBaseActivity(dashboardFragment);
        }
        getTextViewTitle().setTextSize(0, (float) getResources().getDimensionPixelSize(R.dimen.text_size_xsmall));
        getModalRightIcon().setImageResource(R.drawable.share_icon);
        getModalRightIcon().setVisibility(View.VISIBLE);
        LiveData<ProgressViewState<DateTimeWrapper>> data = viewModel.getScoreSource();
        // A ViewModel that survives a configuration change still holds its last state, and
        // LiveData hands that state to a new observer at once; clearing the response stops an old
        // failure from opening the error handler again.
        if (data.getValue() != null) {
            data.getValue().setResponse(null);
        }
        data.observe(this, new Observer<ProgressViewState<DateTimeWrapper>>() {
            @Override
            public void onChanged(ProgressViewState<DateTimeWrapper> progressViewState) {
                RMONResponse<DateTimeWrapper> response;
                // Only failed responses open the error handler.
                if (progressViewState != null && (response = progressViewState.getResponse()) != null && !response.isSuccessful()) {
                    new PatientErrorHandler(DashboardActivity.this, response).handleError(null);
                }
            }
        });
        // A true value enables the share icon and is also the condition shareScreenshot checks
        // before building a screenshot.
        viewModel.getRefreshRequest().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isRefreshing) {
                if (isRefreshing != null) {
                    ViewUtils.INSTANCE.setAlphaForEnabled(DashboardActivity.this.getModalRightIcon(), isRefreshing.booleanValue());
                }
            }
        });
        // Opening the dashboard clears push notifications and hides the dashboard badge.
        onRefreshSelection();
    }

    @Override
    public void setFadeProgress(float fadeProgress) {
        // fadeProgress blends the share icon tint between white and black and sets the title's
        // alpha on black text; for example 0.5 gives alpha round(127.5) = 128.
        int sharedDashboardButtonTint = ViewUtils.blendColors(fadeProgress, ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.black));
        getModalRightIcon().setColorFilter(sharedDashboardButtonTint);
        getTextViewTitle().setTextColor(Color.argb(Math.round(255.0f * fadeProgress), 0, 0, 0));
    }

    @Override
    public int getItemId() {
        return R.id.action_dashboard;
    }

    @Override
    public void shareScreenshot() {
        // Drops taps under 300 ms apart: after a tap accepted at 1000 ms, a tap at 1200 ms is
        // ignored without updating lastClickTime, so one at 1300 ms passes.
        if (SystemClock.elapsedRealtime() - this.lastClickTime >= 300) {
            this.lastClickTime = SystemClock.elapsedRealtime();
            if (viewModel.getRefreshRequest().getValue().booleanValue()) {
                // The screenshot file is written on this thread before the chooser opens.
                Intent shareIntent = FileIntents.INSTANCE.createShareIntent(this, this.viewModel.createScreenshot(), "image/*");
                if (shareIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(Intent.createChooser(shareIntent, null));
                } else {
                    // It is shown when no installed app accepts an image.
                    Toast.makeText(this, R.string.sleep_report_send_email_not_application_found, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // Schedules a sync with a delay of 1000 after every resume except the one that follows a
        // date pick.
        if (this.refreshOnResume && this.viewModel != null) {
            this.viewModel.requestRefresh(1000);
        }
        this.refreshOnResume = true;
    }

    @Override
    public BaseViewModel<?> getBaseViewModel() {
        return this.viewModel;
    }

    @Override
    public void remakeServerCall() {
        // A retried server call follows the same refreshOnResume rule as a resume.
        refreshIfNeeded();
    }

    @Override
    public void refreshIfNeeded() {
        if (this.refreshOnResume && this.viewModel != null) {
            this.viewModel.requestRefresh(1000);
        }
        this.refreshOnResume = true;
    }

    @Override
    public void openDateNavigator() {
        // Request code 1 is the one onActivityResult matches to read the picked date.
        startActivityForResult(new Intent(this, DateNavigatorActivity.class), 1);
        overridePendingTransition(R.anim.fade_in, R.anim.no_anim);
    }

    @Override
    public void openHistory(DashboardRow dashboardRow) {
        Intent intent = new Intent(this, HistoryActivity.class);
        // The score type's index, 0 to 4, selects the history tab to open.
        intent.putExtra("com.dorvedor.myair.canada.tab_trend_extra", dashboardRow.scoreEntry.type.index);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void onRefreshSelection() {
        RMONPushNotificationManager.clearNotifications(this);
        getNavigationViewController().setBadgeVisible(false, true, R.id.action_dashboard);
    }

    @Override
    public void handleDashboardPushNotification(PushNotification pushNotification, boolean animate) {
        // Dashboard and coaching pushes only show the badge on their navigation item; the
        // notification itself is not read.
        getNavigationViewController().setBadgeVisible(true, animate, R.id.action_dashboard);
    }

    @Override
    public void handleCoachingPushNotification(PushNotification pushNotification, boolean animate) {
        getNavigationViewController().setBadgeVisible(true, animate, R.id.action_coaching);
    }

    @Override
    public void handleProfileNotification(boolean animate) {
        getNavigationViewController().setBadgeVisible(animate, true, R.id.action_profile);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Keeps the reference current when the framework re-attaches a restored fragment, which
        // the check in onCreate relies on.
        if (fragment instanceof DashboardFragment) {
            dashboardFragment = (DashboardFragment) fragment;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs before onPostResume, so clearing refreshOnResume here skips the refresh for
        // that one resume.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            this.refreshOnResume = false;
            if (data != null) {
                // A missing extra yields 0, the epoch; the millis become a DateTime moved into the
                // helper's time zone and are set on the fragment's view model.
                this.dashboardFragment.viewModel.setSelectedDate(new DateTime(data.getLongExtra("com.dorvedor.mon.utils.date_navigator_date_selected", 0)).withZone(DateTimeHelper.Companion.getDateTimeZone()));
            }
        }
    }
}
