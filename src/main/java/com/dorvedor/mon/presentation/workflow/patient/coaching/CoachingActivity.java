package com.dorvedor.mon.presentation.workflow.patient.coaching;

import app.core.impl.data.logging.DebugLog;
import app.core.impl.data.net.ApiResponse;
import app.core.impl.data.prefs.PushPreferences;
import app.core.impl.domain.errors.ui.mapper.SurveyErrorMapper;
import app.core.impl.domain.push.tasks.PushPermissionCheck;
import app.core.impl.presentation.ui.base.BaseWebActivity;
import app.core.impl.presentation.ui.base.GalapagosNavigator;
import app.core.impl.presentation.ui.state.ProgressViewState;
import app.core.impl.presentation.ui.widget.dialog.AppDialog;
import app.core.impl.presentation.ui.widget.fragment.PageFragment;
import app.core.impl.presentation.ui.widget.web.PageCallbacks;
import app.core.impl.presentation.workflow.patient.coaching.TimelineClearCallback;
import app.core.impl.presentation.workflow.patient.coaching.TimelineContent;
import app.core.impl.presentation.workflow.patient.coaching.TimelineUpdateObserver;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import c.a.b.n;
import c.a.b.s;
import c.b.h.b.a_2;
import c.b.i.a.w;

import com.dorvedor.mon.data.model.GalapagosScreen;
import com.dorvedor.mon.data.net.http.HttpResponseErrorCodes;
import com.dorvedor.mon.data.objects.CoachingHistoryResponse;
import com.dorvedor.mon.data.objects.PushNotification;
import com.dorvedor.mon.data.objects.SleepLibraryContentResponse;
import com.dorvedor.mon.data.objects.UpdateEquipment;
import com.dorvedor.mon.data.push.notifications.RMONPushNotificationManager;
import com.dorvedor.mon.presentation.ui.base.BaseActivity;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;
import com.dorvedor.mon.presentation.ui.base.WorkflowModel;
import com.dorvedor.myair.canada.R;

/**
 * Coaching screen. A web page shows the timeline and sleep library, filled through JavaScript
 * calls, with pull-to-refresh and push notification handling.
 */
public class CoachingActivity extends BaseWebActivity
        implements SwipeRefreshLayout.h_2, PageCallbacks {

    public boolean isManualRefreshing;
    public boolean isRefreshing;
    public boolean pageLoaded;
    public boolean openedFromPushNotification;

    public AppDialog permissionDialog;
    public PushNotification pendingPushNotification;
    public CoachingViewModel viewModel;

    @Override
    public String getPageUrl() {
        return RMONApplication.requireFactory().getNavigator().getUrl(this);
    }

    @Override
    public boolean isPullToRefreshEnabled() {
        return true;
    }

    /**
     * Both buttons of this dialog tell the push manager that the dialog closed. Allow also either
     * subscribes to push updates or sends the user to settings.
     */
    public final void showPushPermissionDialog() {
        permissionDialog =
                w.a(
                        R.string.send_push_notifications_message,
                        R.string.permission_allow,
                        new AppDialog.ButtonListener() {
                            @Override
                            public void onClick() {
                                // If the view model still reports push as disabled after Allow,
                                // the user is offered system settings instead of subscribing.
                                if (viewModel != null && !viewModel.isPushEnabled()) {
                                    AppDialog appDialog =
                                            w.a(
                                                    R.string.my_notifs_disabled_help_text_android,
                                                    R.string.go_to_settings_button_text,
                                                    new AppDialog.ButtonListener() {
                                                        @Override
                                                        public void onClick() {
                                                            RMONApplication.requireFactory()
                                                                    .getPushNotificationManager()
                                                                    .openNotificationSettings(
                                                                            CoachingActivity.this,
                                                                            10);
                                                        }
                                                    },
                                                    R.string.later,
                                                    null);
                                    CoachingActivity activity = CoachingActivity.this;
                                    if (activity != null) {
                                        activity.runOnUiThread(
                                                new AppDialog.ShowRunnable(
                                                        appDialog,
                                                        activity,
                                                        "com.dorvedor.mon.ui.fragment.dialog.tag"));
                                    }

                                } else {
                                    viewModel
                                            .getPushUpdates()
                                            .a(
                                                    CoachingActivity.this,
                                                    new TimelineUpdateObserver(
                                                            CoachingActivity.this));
                                    viewModel.requestPushRefresh();
                                }
                                // Runs after either branch, so the manager is told the dialog
                                // closed whatever path Allow took.
                                RMONApplication.getInstance()
                                        .appComponent
                                        .getPushNotificationManager()
                                        .onPermissionDialogClosed();
                            }
                        },
                        R.string.later,
                        new AppDialog.ButtonListener() {
                            @Override
                            public void onClick() {
                                RMONApplication.requireFactory().getPushNotificationManager().onPermissionDialogClosed();
                            }
                        });
        // Not cancelable, so the dialog closes only through a button, and the manager is always
        // notified.
        permissionDialog.setCancelable(false);
        permissionDialog.show(this, "com.dorvedor.mon.ui.fragment.dialog.tag");
    }

    @Override
    public void onPushNotificationShown(PushNotification pushNotification, boolean fromHistoryLink) {
        navigationBar.updateBadge(true, fromHistoryLink, R.id.action_coaching);
    }

    @Override
    public void onPushNotificationDismissed(
            PushNotification pushNotification, boolean fromHistoryLink) {
        // A dismissed notification badges the dashboard item, not the coaching item.
        navigationBar.updateBadge(true, fromHistoryLink, R.id.action_dashboard);
    }

    @Override
    public void onProfileAlertChanged(boolean show) {
        navigationBar.updateBadge(show, true, R.id.action_profile);
    }

    @Override
    public void onUrlChanged(String url) {
        // Reset so that onPageLoaded for the new URL loads content again instead of only stopping
        // the spinner.
        pageLoaded = false;

        openPage(url, (String) null, (PageFragment.Callback) null);

        // Back is enabled only while a module page sits above the root page, for example with a
        // stack size of 2 or more.
        boolean isModuleSectionDisplayed = pageStack.size() > 1;
        backButton.setEnabled(isModuleSectionDisplayed);

        w.c(backButton, isModuleSectionDisplayed);
    }

    @Override
    public void openGalapagosScreen(String url) {
        GalapagosNavigator galapagosNavigator = RMONApplication.requireFactory().getNavigator();
        GalapagosScreen galapagosScreen;
        // "mask_setup" is checked before "machine_setup". Any other URL opens the test drive
        // screen.
        if (url.contains("mask_setup")) {
            galapagosScreen = GalapagosScreen.MASK_SETUP;
        } else if (url.contains("machine_setup")) {
            galapagosScreen = GalapagosScreen.MACHINE_SETUP;
        } else {
            galapagosScreen = GalapagosScreen.TEST_DRIVE;
        }
        galapagosNavigator.openScreen(this, galapagosScreen, false);
    }

    @Override
    public void onShow() {
        super.onShow();

        // Restores the spinner from the last known progress state when the screen is shown again.
        ProgressViewState progressState = viewModel.getProgressState().a();
        if (progressState != null) {
            setRefreshing(progressState.refreshing);
        }
        requestPushNotificationsIfNeeded();

        // The library jump runs only when the intent asks for it and a web view exists. Otherwise
        // the request is skipped.
        if (getIntent().getBooleanExtra("com.dorvedor.mon.ui.base.go_to_library_section", false)
                && getWebView() != null) {
            getWebView().evaluateJavascript("goToLibrary(0,0)", null);
        }
    }

    @Override
    public void onActivityResult(
            final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code passed when opening notification settings from the permission
        // dialog.
        if (requestCode == 10) { // fromSettings
            if (viewModel != null && viewModel.isPushEnabled()) {
                viewModel
                        .getPushUpdates()
                        .a(CoachingActivity.this, new TimelineUpdateObserver(CoachingActivity.this));
                viewModel.requestPushRefresh();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Re-evaluated after the pop, so the back button hides once the root page is reached.
        boolean isModuleSectionDisplayed = pageStack.size() > 1;
        backButton.setEnabled(isModuleSectionDisplayed);

        w.c(backButton, isModuleSectionDisplayed);
    }

    /**
     * A null notification sends nothing to the page, but still clears the pending notification,
     * marks the latest one handled and clears the coaching badge.
     */
    public final void handlePushNotification(PushNotification pushNotification) {
        DebugLog.log("com.dorvedor.mon.push", "CoachingActivity - handling push notification");

        if (pushNotification != null) {
            String data = pushNotification.getData().toJson();
            runJavascriptFunction("pushNotificationHandler", data, null);
        }

        pendingPushNotification = null;
        PushPreferences.markHandled(this, "com.dorvedor.mon.latest_coaching_push_notification");
        navigationBar.updateBadge(false, true, R.id.action_coaching);
    }

    @Override
    public void goBackIfEnabled() {
        if (backButton.isEnabled()) {
            onBackPressed();
        }
    }

    @Override
    public void handleBackNavigation() {
        // On a module page, back returns to the root by clearing the stack and reopening the main
        // URL. On the root page, content reloads only when a notification is pending and no
        // refresh is running.
        if (pageStack.size() > 1) {
            pageStack.clear();
            onUrlChanged(getPageUrl());
        } else if (RMONApplication.getInstance()
                        .appComponent
                        .getPushNotificationManager()
                        .getPendingNotification(CoachingActivity.this) != null
                && !isRefreshing) {
            viewModel.loadContent();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setWorkflow(WorkflowModel.Workflow.COACHING);

        viewModel = s.a(this).a(CoachingViewModel.class);

        // The page stack is built on a first create, or when restoring state left no stack.
        if (savedInstanceState == null || pageStack == null) {
            initPageStack();
        }

        // When opened from a push, the notification is parsed from the intent and kept as pending.
        openedFromPushNotification = getIntent().getBooleanExtra("com.dorvedor.mon.opened_from_push_notification", false);
        if (openedFromPushNotification) {
            String pushNotificationJSON = getIntent().getStringExtra("com.dorvedor.mon.push_notification");
            pendingPushNotification = PushNotification.fromJson(pushNotificationJSON);
        }

        initToolbar();
        toolbar.setBackgroundColor(a_2.a(this, R.color.navigation_bar_blue));
        initBackButton();

        // Back starts hidden because the first page shown is the root.
        w.c(backButton, false);

        findViewById(R.id.ll_footer).setVisibility(View.GONE);

        // Restores the refresh flags under the same keys written in onSaveInstanceState and read
        // in onNewIntent.
        if (savedInstanceState != null) {
            isManualRefreshing = savedInstanceState.getBoolean("com.dorvedor.mon.is_manual_refreshing", false);
            isRefreshing = savedInstanceState.getBoolean("com.dorvedor.mon.is_refreshing", false);
        }

        viewModel
                .getTimelineContent()
                .a(this, new n<TimelineContent>() {
                    @Override
                    public void a(TimelineContent content) {
                        clearTimeline(CoachingActivity.this, content);
                    }
                });

        viewModel
                .getProgressState()
                .a(this, new n<ProgressViewState>() {
                    @Override
                    public void a(ProgressViewState progressState) {
                        if (progressState != null) {
                            ApiResponse apiResponse = progressState.error;
                            // An error dialog appears only when the error is unhandled, the base
                            // handler did not take it, and shouldRetry allows it.
                            if (apiResponse != null && !apiResponse.handled) {
                                if (!CoachingActivity.this.handleApiError(apiResponse)
                                        && shouldRetry(apiResponse.statusCode)) {
                                    BaseActivity activity = CoachingActivity.this;
                                    activity.showDialog(SurveyErrorMapper.map(
                                                    activity, apiResponse));
                                }
                            }
                            // The spinner follows the progress state even when an error dialog was
                            // shown.
                            setRefreshing(progressState.refreshing);
                        }
                    }
                });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        setWorkflow(WorkflowModel.Workflow.COACHING);

        if (intent.getExtras() != null
                && (intent.getExtras() != null && !intent.getExtras().isEmpty())) {
            // The flags are overwritten only when the intent carries extras. A missing key sets
            // its flag to false.
            isManualRefreshing = intent.getExtras().getBoolean("com.dorvedor.mon.is_manual_refreshing", false);
            isRefreshing = intent.getExtras().getBoolean("com.dorvedor.mon.is_refreshing", false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("com.dorvedor.mon.is_manual_refreshing", isManualRefreshing);
        outState.putBoolean("com.dorvedor.mon.is_refreshing", isRefreshing);
    }

    @Override
    public void requestPushNotificationsIfNeeded() {
        RMONPushNotificationManager pnm = RMONApplication.requireFactory().getPushNotificationManager();
        // The permission check runs inside a database transaction, and the dialog is shown only
        // when it returns true.
        if (pnm.dataStore.daoSession.callInTxNoException(new PushPermissionCheck(pnm)).booleanValue()) {
            showPushPermissionDialog();
        }
    }

    @Override
    public BaseViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public int getItemId() {
        return R.id.action_coaching;
    }

    @Override
    public void refreshTimeline() {
        if (viewModel != null) {
            viewModel.refreshContent();
        }
    }

    @Override
    public void onPageLoaded(WebView page) {
        setRefreshing(false);
        // Content loads once per URL. Later load callbacks for the same page only stop the
        // spinner.
        if (pageLoaded) {
            return;
        }

        pageLoaded = true;
        if (viewModel != null) {
            viewModel.loadContent();
        }
    }

    @Override
    public void onManualRefresh() {
        // Pull-to-refresh is ignored until the first page load has started content loading.
        if (!pageLoaded) {
            return;
        }

        isManualRefreshing = true;
        if (viewModel != null) {
            viewModel.refreshContent();
        }
    }

    public void setRefreshing(boolean isRefreshing) {
        this.isRefreshing = isRefreshing;
        // The manual flag lasts for one refresh cycle and is cleared whenever refreshing stops.
        if (!isRefreshing) {
            isManualRefreshing = false;
        }
        // The stack may be empty, in which case only the flags change.
        if (!pageStack.empty()) {
            pageStack.peek().setRefreshing(isRefreshing);
        }
    }

    /**
     * A true result means the error dialog is shown. After a manual refresh every error shows.
     * After an automatic one, timeouts and no-internet errors stay silent.
     */
    public boolean shouldRetry(int errorCode) {
        return isManualRefreshing
                || (errorCode != HttpResponseErrorCodes.HTTP_TIMEOUT.getErrorCode()
                        && errorCode != HttpResponseErrorCodes.HTTP_NO_INTERNET.getErrorCode());
    }

    public final void sendCoachingHistoryCallback(
            CoachingHistoryResponse history, final ValueCallback<String> callback) {
        // With no history or entity nothing is sent, and the callback is never invoked.
        if (history == null || history.getEntity() == null) {
            return;
        }
        runJavascriptFunction(
                "createTimeline",
                history.getEntity().toJson(),
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        callback.onReceiveValue(s);
                    }
                });
    }

    public final void sendSleepLibraryCallback(
            SleepLibraryContentResponse sleepLibrary, final ValueCallback<String> callback) {
        // With no library or entity nothing is sent, and the callback is never invoked.
        if (sleepLibrary == null || sleepLibrary.getEntity() == null) {
            return;
        }
        runJavascriptFunction(
                "createLibrary",
                sleepLibrary.getEntity().toJson(),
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
        // Backslashes must be escaped before quotes, or the backslashes added for quotes would be
        // doubled. For example, {"a":"b\c"} becomes f("{\"a\":\"b\\c\"}").
        String functionString = functionName + "(\"" + json.replace("\\", "\\\\").replace("\"", "\\\"") + "\")";
        // Escape backslashes and quotation marks so the JSON survives as a JS string literal
        WebView instance = getWebView();
        // Without a web view the call is dropped, and the callback never fires.
        if (instance != null) {
            instance.evaluateJavascript(functionString, callback);
        }
    }

    /**
     * Static entry point that forwards to the instance method on the given activity.
     */
    public static void sendCoachingHistory(
            CoachingActivity activity,
            CoachingHistoryResponse res,
            final ValueCallback<String> callback) {
        activity.sendCoachingHistoryCallback(res, callback);
    }

    public static void sendSleepLibrary(
            CoachingActivity activity,
            SleepLibraryContentResponse res,
            final ValueCallback<String> callback) {
        activity.sendSleepLibraryCallback(res, callback);
    }

    public static void sendEquipmentUpdate(
            CoachingActivity activity, UpdateEquipment equipment, final ValueCallback<String> callback) {
        activity.sendEquipmentUpdateCallback(equipment, callback);
    }

    public static void clearTimeline(
            CoachingActivity activity, TimelineContent timeline) {
        // The timeline is cleared first, and the callback receives the new content afterwards.
        // Without a web view the content is dropped.
        if (activity.getWebView() != null) {
            activity.getWebView().evaluateJavascript(
                            "clearContent(\"#timeline\")",
                            new TimelineClearCallback(activity, timeline));
        }
    }
}
