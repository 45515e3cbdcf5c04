/*
 * Hosts the coaching section as a stack of web views over a local HTML page and passes data
 * between CoachingViewModel and JavaScript functions in that page. onCreate gets the ViewModel,
 * builds the stack, reads a push notification from the intent and observes both coaching data,
 * which clears the timeline, and progress state, which drives the spinner and error dialogs. The
 * first didFinishLoading after a URL change fetches equipment, and pull-to-refresh asks for a
 * network-only refresh. Every call into the page goes through runJavascriptFunction, which passes
 * JSON as one quoted string argument. The isRefreshing and isManualRefreshing flags are shared by
 * setRefreshing, shouldRetry, saved state and new intents.
 */
package com.dorvedor.mon.presentation.workflow.patient.coaching;

import com.dorvedor.mon.common.log.AppLog;
import com.dorvedor.mon.common.response.RMONResponse;
import com.dorvedor.mon.data.net.patient.api.PatientErrorHandler;
import com.dorvedor.mon.presentation.ui.base.BaseWebActivity;
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState;
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog;
import com.dorvedor.mon.presentation.ui.view.navigation.GlobalNavigation;
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory;
import com.dorvedor.mon.factory.ViewModels;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.dorvedor.mon.data.net.util.RMONNetworkErrorResponse;
import com.dorvedor.mon.data.objects.CoachingHistoryData;
import com.dorvedor.mon.data.objects.PushNotification;
import com.dorvedor.mon.data.objects.SleepLibraryData;
import com.dorvedor.mon.data.objects.UpdateEquipment;
import com.dorvedor.mon.presentation.ui.base.BaseActivity;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;
import com.dorvedor.mon.presentation.ui.base.WorkflowModel;
import com.dorvedor.myair.canada.R;

public class CoachingActivity extends BaseWebActivity
        implements SwipeRefreshLayout.OnRefreshListener, GlobalNavigation {

    /**
     * Set to true only by onRefresh and restored from saved state or intent extras;
     * setRefreshing(false) clears it, and while it is true shouldRetry returns true for every
     * error code.
     */
    public boolean isManualRefreshing;
    /**
     * Mirrors the last value given to setRefreshing; while true, handleBackNavigation skips its
     * equipment fetch.
     */
    public boolean isRefreshing;
    /**
     * Reset to false by each onUrlChanged and set by the next didFinishLoading, so each new page
     * triggers one fetch, and onRefresh is ignored until then.
     */
    public boolean pageLoaded;
    public boolean openedFromPushNotification;

    public ConfirmDialog permissionDialog;
    /**
     * Parsed from the intent in onCreate when the screen was opened from a push;
     * handlePushNotification sets it back to null.
     */
    public PushNotification pendingPushNotification;
    public CoachingViewModel viewModel;

    // The page is named after its title string, html_coaching_main, as BaseWebActivity.setTitle reads it.
    @Override
    public String getPath() {
        // The resource path sits between the asset root and /coaching, so it must start with a
        // slash and not end with one for the URL to be well formed.
        return "file:///android_asset" + getString(R.string.html_assets_path) + "/coaching/html_coaching_main.html";
    }

    public boolean isPullToRefreshEnabled() {
        // Always true, so pull-to-refresh is on for this screen.
        return true;
    }

    /**
     * Shows a dialog that cannot be cancelled, with Allow and Later buttons. Both buttons clear
     * the ViewModel's cache; only Allow goes on to check whether notifications are enabled.
     */
    public final void showPushPermissionDialog() {
        permissionDialog =
                DialogFactory.createConfirmationDialog(
                        R.string.send_push_notifications_message,
                        R.string.permission_allow,
                        new ConfirmDialog.AlertDialogClickListener() {
                            @Override
                            public void onClick() {
                                // With notifications off, Allow opens a second dialog pointing to
                                // settings; the observe-and-reset step then runs in
                                // onActivityResult for request code 10, if notifications are
                                // enabled by then.
                                if (viewModel != null && !viewModel.areNotificationsEnabled()) {
                                    ConfirmDialog appDialog =
                                            DialogFactory.createConfirmationDialog(
                                                    R.string.my_notifs_disabled_help_text_android,
                                                    R.string.go_to_settings_button_text,
                                                    new ConfirmDialog.AlertDialogClickListener() {
                                                        @Override
                                                        public void onClick() {
                                                            viewModel.openNotificationSettings(
                                                                            CoachingActivity.this);
                                                        }
                                                    },
                                                    R.string.later,
                                                    null);
                                    CoachingActivity activity = CoachingActivity.this;
                                    if (activity != null) {
                                        activity.showDialogFragment(appDialog);
                                    }

                                } else {
                                    // Each time this runs it adds a new TimelineUpdateObserver
                                    // tied to this activity's lifecycle, and then resets the
                                    // ViewModel.
                                    viewModel
                                            .getEvent()
                                            .observe(
                                                    CoachingActivity.this,
                                                    new TimelineUpdateObserver(
                                                            CoachingActivity.this));
                                    viewModel.reset();
                                }
                                // Runs after either branch, so Allow clears the cache just as
                                // Later does.
                                viewModel.clearCache();
                            }
                        },
                        R.string.later,
                        new ConfirmDialog.AlertDialogClickListener() {
                            @Override
                            public void onClick() {
                                viewModel.clearCache();
                            }
                        });
        // Not cancelable, leaving the two buttons as the way out.
        permissionDialog.setCancelable(false);
        permissionDialog.show(this, "com.dorvedor.mon.ui.fragment.dialog.tag");
    }

    @Override
    public void handleCoachingPushNotification(PushNotification pushNotification, boolean animate) {
        // Only the coaching badge changes here, using the caller's animate flag; the
        // notification's content is not read.
        getNavigationViewController().setBadgeVisible(true, animate, R.id.action_coaching);
    }

    @Override
    public void handleDashboardPushNotification(
            PushNotification pushNotification, boolean animate) {
        getNavigationViewController().setBadgeVisible(true, animate, R.id.action_dashboard);
    }

    @Override
    public void handleProfileNotification(boolean hasNotification) {
        // The profile badge follows hasNotification and is always animated.
        getNavigationViewController().setBadgeVisible(hasNotification, true, R.id.action_profile);
    }

    public void onUrlChanged(String url) {
        // Cleared before loading, so didFinishLoading for the new page fetches equipment again.
        pageLoaded = false;

        createFragmentAndLoadUrl(url);

        // The main page is the only entry on a bare stack; for example, a size of 2 means one
        // module page is on top, so the left icon is enabled and the back arrow is shown.
        boolean isModuleSectionDisplayed = getFragmentStack().size() > 1;
        getModalLeftIcon().setEnabled(isModuleSectionDisplayed);

        if (isModuleSectionDisplayed) showBackArrow(); else hideLeftIcon();
    }

    public void openGalapagosScreen(String url) {
        CoachingViewModel.Event galapagosScreen;
        // Plain substring tests, checked in order: a URL containing both mask_setup and
        // machine_setup opens MASK_SETUP, and any URL matching neither opens TEST_DRIVE.
        if (url.contains("mask_setup")) {
            galapagosScreen = CoachingViewModel.Event.MASK_SETUP;
        } else if (url.contains("machine_setup")) {
            galapagosScreen = CoachingViewModel.Event.MACHINE_SETUP;
        } else {
            galapagosScreen = CoachingViewModel.Event.TEST_DRIVE;
        }
        startActivity(new Intent(this, galapagosScreen.getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Null until the ViewModel posts a progress state; after that, each resume sets the
        // spinner from its isLoading.
        ProgressViewState<CoachingData> progressState = viewModel.getProgressViewState().getValue();
        if (progressState != null) {
            setRefreshing(progressState.isLoading());
        }
        // Checked on every resume, so the permission dialog can return whenever the ViewModel says
        // it should.
        requestPushNotificationsIfNeeded();

        // The extra is never removed from the intent, so while it stays true every resume calls
        // goToLibrary(0,0) again.
        if (getIntent().getBooleanExtra("com.dorvedor.mon.ui.base.go_to_library_section", false)
                && getWebView() != null) {
            getWebView().evaluateJavascript("goToLibrary(0,0)", null);
        }
    }

    @Override
    public void onActivityResult(
            final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) { // fromSettings
            // If notifications are still off after returning, nothing is attached or reset.
            if (viewModel != null && viewModel.areNotificationsEnabled()) {
                viewModel
                        .getEvent()
                        .observe(CoachingActivity.this, new TimelineUpdateObserver(CoachingActivity.this));
                viewModel.reset();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Same stack-size rule as onUrlChanged, applied after the base class has handled the back
        // press.
        boolean isModuleSectionDisplayed = getFragmentStack().size() > 1;
        getModalLeftIcon().setEnabled(isModuleSectionDisplayed);

        if (isModuleSectionDisplayed) showBackArrow(); else hideLeftIcon();
    }

    public final void handlePushNotification(PushNotification pushNotification) {
        AppLog.debug("com.dorvedor.mon.push", "CoachingActivity - handling push notification");

        // A null notification skips the page call but still clears the pending one, asks the
        // ViewModel for the push and hides the coaching badge.
        if (pushNotification != null) {
            // The JSON is escaped by runJavascriptFunction before it reaches the page.
            String data = pushNotification.getData().toJson();
            runJavascriptFunction("pushNotificationHandler", data, null);
        }

        pendingPushNotification = null;
        // The manager hands the latest coaching push out once, which marks it handled.
        viewModel.getPushNotification(this);
        getNavigationViewController().setBadgeVisible(false, true, R.id.action_coaching);
    }

    @Override
    public void onModalLeftIconPressed() {
        // The icon is enabled only while a module page is on the stack, so on the main page a
        // press does nothing.
        if (getModalLeftIcon().isEnabled()) {
            onBackPressed();
        }
    }

    public void handleBackNavigation() {
        // Clears the whole stack rather than one level, then loads the main page again through
        // onUrlChanged.
        if (getFragmentStack().size() > 1) {
            getFragmentStack().clear();
            onUrlChanged(getPath());
        } else if (RMONApplication.requireFactory()
                        .getPushNotificationManager()
                        .getCoachingNotification(CoachingActivity.this) != null
                && !isRefreshing) {
            // On the main page, equipment is fetched only when the push manager holds a coaching
            // notification and no refresh is running.
            viewModel.fetchEquipment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Also called again from onNewIntent, so a reused activity registers the workflow as well.
        onStartWorkflow(WorkflowModel.Workflow.COACHING);

        viewModel = ViewModels.Companion.getViewModel(this, CoachingViewModel.class);

        // The stack is built on a fresh start, or when restored state came back without one.
        if (savedInstanceState == null || getFragmentStack() == null) {
            createWebViewStack();
        }

        openedFromPushNotification = getIntent().getBooleanExtra("com.dorvedor.mon.opened_from_push_notification", false);
        if (openedFromPushNotification) {
            String pushNotificationJSON = getIntent().getStringExtra("com.dorvedor.mon.push_notification");
            pendingPushNotification = PushNotification.fromJson(pushNotificationJSON);
        }

        setupToolbar();
        getToolbar().setBackgroundColor(ContextCompat.getColor(this, R.color.navigation_bar_blue));
        showBackArrow();

        // hideLeftIcon runs last, so the toolbar starts the way onUrlChanged leaves it for a stack
        // of one page.
        hideLeftIcon();

        findViewById(R.id.ll_footer).setVisibility(View.GONE);

        if (savedInstanceState != null) {
            // Both flags default to false when the saved state lacks their keys.
            isManualRefreshing = savedInstanceState.getBoolean("com.dorvedor.mon.is_manual_refreshing", false);
            isRefreshing = savedInstanceState.getBoolean("com.dorvedor.mon.is_refreshing", false);
        }

        viewModel
                .getCoachingLiveData()
                .observe(this, new Observer<CoachingData>() {
                    @Override
                    public void onChanged(CoachingData content) {
                        // Each new CoachingData first clears the page's #timeline, and the data is
                        // passed on inside TimelineClearCallback.
                        clearTimeline(CoachingActivity.this, content);
                    }
                });

        viewModel
                .getProgressViewState()
                .observe(this, new Observer<ProgressViewState<CoachingData>>() {
                    @Override
                    public void onChanged(ProgressViewState<CoachingData> progressState) {
                        if (progressState != null) {
                            RMONResponse<CoachingData> apiResponse = progressState.getResponse();
                            // An error dialog appears only for a failed response that the base
                            // handler did not take, when shouldRetry allows it.
                            if (apiResponse != null && !apiResponse.isSuccessful()) {
                                // For example, a timeout during an automatic fetch makes
                                // shouldRetry false and shows no dialog, while the same timeout
                                // after a pull-to-refresh shows one.
                                if (!CoachingActivity.this.handlePatientError(apiResponse)
                                        && shouldRetry(apiResponse.getErrorCode())) {
                                    BaseActivity activity = CoachingActivity.this;
                                    activity.showPatientErrorDialog(PatientErrorHandler.Companion.resolveResponseMessage(
                                                    activity, apiResponse));
                                }
                            }
                            // Runs for every non-null state, failed ones included, so the spinner
                            // always follows isLoading.
                            setRefreshing(progressState.isLoading());
                        }
                    }
                });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        onStartWorkflow(WorkflowModel.Workflow.COACHING);

        // Only non-empty extras overwrite the flags, and a key missing from them sets its flag to
        // false.
        if (intent.getExtras() != null
                && (intent.getExtras() != null && !intent.getExtras().isEmpty())) {
            isManualRefreshing = intent.getExtras().getBoolean("com.dorvedor.mon.is_manual_refreshing", false);
            isRefreshing = intent.getExtras().getBoolean("com.dorvedor.mon.is_refreshing", false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones read back in onCreate and onNewIntent.
        outState.putBoolean("com.dorvedor.mon.is_manual_refreshing", isManualRefreshing);
        outState.putBoolean("com.dorvedor.mon.is_refreshing", isRefreshing);
    }

    public void requestPushNotificationsIfNeeded() {
        if (viewModel.shouldShowPushPermissionDialog()) {
            showPushPermissionDialog();
        }
    }

    @Override
    public BaseViewModel<?> getBaseViewModel() {
        return viewModel;
    }

    @Override
    public void remakeServerCall() {
        // Retrying the server call means fetching equipment again.
        viewModel.fetchEquipment();
    }

    @Override
    public int getItemId() {
        return R.id.action_coaching;
    }

    @Override
    public void onRefreshSelection() {
        if (viewModel != null) {
            // Unlike onRefresh, this leaves isManualRefreshing unset, so later timeout and
            // no-connection errors stay silent.
            viewModel.refreshEquipmentNetworkOnly();
        }
    }

    @Override
    public void didFinishLoading(WebView page) {
        super.didFinishLoading(page);
        // The spinner stops on every finished load, even after the one-time fetch has already
        // happened.
        setRefreshing(false);
        if (pageLoaded) {
            return;
        }

        pageLoaded = true;
        if (viewModel != null) {
            viewModel.fetchEquipment();
        }
    }

    @Override
    public void onRefresh() {
        // Pulls made before the page has loaded do nothing and leave the flags unchanged.
        if (!pageLoaded) {
            return;
        }

        isManualRefreshing = true;
        if (viewModel != null) {
            viewModel.refreshEquipmentNetworkOnly();
        }
    }

    public void setRefreshing(boolean isRefreshing) {
        // For example, after a pull-to-refresh both flags are true; setRefreshing(false) clears
        // both, while setRefreshing(true) leaves isManualRefreshing as it was.
        this.isRefreshing = isRefreshing;
        if (!isRefreshing) {
            isManualRefreshing = false;
        }
        // With an empty stack only the fields change, because there is no fragment to update.
        if (!getFragmentStack().empty()) {
            getFragmentStack().peek().setRefreshing(isRefreshing);
        }
    }

    public boolean shouldRetry(int errorCode) {
        // Returns false only for timeout or no-connection codes outside a manual refresh; every
        // other code, or any code while isManualRefreshing is set, returns true.
        return isManualRefreshing
                || (errorCode != RMONNetworkErrorResponse.TIMEOUT.getCode()
                        && errorCode != RMONNetworkErrorResponse.NO_INTERNET_CONNECTION.getCode());
    }

    public final void sendCoachingHistoryCallback(
            CoachingHistoryData history, final ValueCallback<String> callback) {
        // With no history nothing is sent, and the callback is never invoked.
        if (history == null) {
            return;
        }
        runJavascriptFunction(
                "createTimeline",
                history.toJson(),
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        // Passes on the string result that evaluateJavascript reports.
                        callback.onReceiveValue(s);
                    }
                });
    }

    public final void sendSleepLibraryCallback(
            SleepLibraryData sleepLibrary, final ValueCallback<String> callback) {
        // With no library nothing is sent, and the callback is never invoked.
        if (sleepLibrary == null) {
            return;
        }
        runJavascriptFunction(
                "createLibrary",
                sleepLibrary.toJson(),
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        callback.onReceiveValue(s);
                    }
                });
    }

    public final void sendEquipmentUpdateCallback(
            UpdateEquipment equipment, final ValueCallback<String> callback) {
        // With no equipment nothing is sent, and the callback is never invoked.
        if (equipment == null) {
            return;
        }
        runJavascriptFunction(
                "updateEquipment",
                equipment.toJson(),
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        callback.onReceiveValue(s);
                    }
                });
    }

    public final void runJavascriptFunction(
            String functionName, String json, ValueCallback<String> callback) {
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again; for example, json {"k":"v"} becomes f("{\"k\":\"v\"}").
        String functionString = functionName + "(\"" + json.replace("\\", "\\\\").replace("\"", "\\\"") + "\")";
        // Escape backslashes and quotation marks so the JSON survives as a JS string literal
        WebView instance = getWebView();
        // Without a web view the call is dropped and the callback is never invoked.
        if (instance != null) {
            instance.evaluateJavascript(functionString, callback);
        }
    }

    /**
     * Static entry points that hand the data to the given activity's instance methods.
     */
    public static void sendCoachingHistory(
            CoachingActivity activity,
            CoachingHistoryData res,
            final ValueCallback<String> callback) {
        activity.sendCoachingHistoryCallback(res, callback);
    }

    public static void sendSleepLibrary(
            CoachingActivity activity,
            SleepLibraryData res,
            final ValueCallback<String> callback) {
        activity.sendSleepLibraryCallback(res, callback);
    }

    public static void sendEquipmentUpdate(
            CoachingActivity activity, UpdateEquipment equipment, final ValueCallback<String> callback) {
        activity.sendEquipmentUpdateCallback(equipment, callback);
    }

    public static void clearTimeline(
            CoachingActivity activity, CoachingData timeline) {
        // With no web view nothing happens and TimelineClearCallback is never created.
        if (activity.getWebView() != null) {
            activity.getWebView().evaluateJavascript(
                            "clearContent(\"#timeline\")",
                            new TimelineClearCallback(activity, timeline));
        }
    }
}
