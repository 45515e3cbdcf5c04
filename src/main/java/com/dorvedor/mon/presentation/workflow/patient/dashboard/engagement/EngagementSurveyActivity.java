/*
 * Runs a multi-question engagement survey in web pages loaded from app assets, with one
 * WebViewFragment per question. onCreate reads the survey and group ids from the intent, and
 * onPostResume starts the survey while no question is loaded. Each new current question from
 * EngagementSurveyViewModel makes showPage reuse or create the fragment for that step and slide it
 * in. When a page loads, didFinishLoading injects saveAnswers, sends the step numbers and then the
 * question JSON; answers return through onResultReceived to the view model. View-model events and
 * load states end the flow with a completion toast, a cancel confirmation or an error dialog.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.engagement;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.dorvedor.mon.common.log.AppLog;
import com.dorvedor.mon.common.response.RMONResponse;
import com.dorvedor.mon.data.model.SharedViewModel;
import com.dorvedor.mon.data.net.patient.api.PatientErrorHandler;
import com.dorvedor.mon.data.objects.GetEngagementSurveyResponse;
import com.dorvedor.mon.data.objects.PostSurveyAnswersRequest;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.BaseWebActivity;
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState;
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog;
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory;
import com.dorvedor.mon.presentation.ui.view.web.WebPageClient;
import com.dorvedor.mon.presentation.ui.view.web.WebViewFragment;
import com.dorvedor.myair.canada.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Locale;
import java.util.Stack;

public class EngagementSurveyActivity extends BaseWebActivity implements WebViewFragment.ResultCallback {
    public ProgressBar progressBar;
    /**
     * Stays -1 if the extra can't be read as an int, and onPostResume only starts a survey for an
     * id of 0 or more.
     */
    public int surveyId;
    /**
     * One slot per question index, sized from the question count when the first question arrives,
     * so a revisited step reuses its existing fragment.
     */
    public WebViewFragment[] webFragments;
    public EngagementSurveyViewModel viewModel;

    @Override
    public BaseViewModel<?> getBaseViewModel() {
        return this.viewModel;
    }

    @Override
    public void remakeServerCall() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.viewModel.dispose();
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.viewModel = new ViewModelProvider(this).get(EngagementSurveyViewModel.class);
        setupToolbar();
        getToolbar().setBackgroundColor(ContextCompat.getColor(this, R.color.grey_96));
        findViewById(R.id.ll_footer).setVisibility(View.GONE);
        this.progressBar = findViewById(R.id.progressBar_toolbar);
        // The toolbar spinner shows until a view state says loading has finished.
        this.progressBar.setVisibility(View.VISIBLE);
        // Both ids are required; the group id becomes the view model's session id below.
        if (getIntent() == null || !getIntent().hasExtra("com.dorvedor.mon.patient.engagement.survey_id") || !getIntent().hasExtra("com.dorvedor.mon.patient.engagement.group_id")) {
            AppLog.error("com.dorvedor.mon.ui", "Invalid survey id, exiting engagement survey");
            finish();
            return;
        }
        this.surveyId = getIntent().getIntExtra("com.dorvedor.mon.patient.engagement.survey_id", -1);
        int intExtra = getIntent().getIntExtra("com.dorvedor.mon.patient.engagement.group_id", -1);
        showCloseButton();
        getModalLeftIcon().setColorFilter(ContextCompat.getColor(this, R.color.blue));
        getModalLeftIcon().setVisibility(View.VISIBLE);
        this.viewModel.setSessionId(intExtra);
        this.viewModel.getEvents().observe(this, new Observer<SharedViewModel.Event>() {
            @Override
            public void onChanged(SharedViewModel.Event sharedViewModel$Event) {
                // A dismissal event asks for the same confirmation as the close icon instead of
                // closing at once.
                if (sharedViewModel$Event == SharedViewModel.Event.SURVEY_DISMISSED) {
                    EngagementSurveyActivity.this.onModalLeftIconPressed();
                } else if (sharedViewModel$Event == SharedViewModel.Event.SURVEY_COMPLETE) {
                    // The toast closes the survey when it is dismissed, 1.5 s after it shows.
                    ConfirmDialog completeDialog = DialogFactory.INSTANCE.createToastDialogWithImage(R.string.engagement_survey_complete_toast, R.drawable.checkmark);
                    completeDialog.withDismissListener(dialog -> EngagementSurveyActivity.this.finish());
                    completeDialog.show(EngagementSurveyActivity.this, "com.dorvedor.mon.ui.fragment.dialog.tag");
                    new Handler(Looper.getMainLooper()).postDelayed(completeDialog::dismiss, 1500L);
                }
            }
        });
        this.viewModel.getViewState().observe(this, new Observer<ProgressViewState<GetEngagementSurveyResponse>>() {
            @Override
            public void onChanged(ProgressViewState<GetEngagementSurveyResponse> progressViewState) {
                if (progressViewState != null) {
                    // Loading states only toggle the spinner. A finished state with a failed
                    // response shows an error; a successful one needs nothing here, because the
                    // question observer shows the page.
                    EngagementSurveyActivity.this.progressBar.setVisibility(progressViewState.isLoading() ? View.VISIBLE : View.INVISIBLE);
                    if (progressViewState.isLoading()) {
                        return;
                    }
                    RMONResponse<GetEngagementSurveyResponse> apiResponse = progressViewState.getResponse();
                    if (apiResponse != null && !apiResponse.isSuccessful()) {
                        // Error code 31 gets its own invalid-survey message; every other failure
                        // uses the message PatientErrorHandler resolves from the response.
                        if (apiResponse.getErrorCode() == 31) {
                            EngagementSurveyActivity.this.showError(EngagementSurveyActivity.this.getString(R.string.engagement_survey_id_invalid_error));
                            return;
                        }
                        EngagementSurveyActivity.this.showError(PatientErrorHandler.Companion.resolveResponseMessage(EngagementSurveyActivity.this, apiResponse));
                    }
                }
            }
        });
        this.viewModel.getCurrentQuestion().observe(this, new Observer<GetEngagementSurveyResponse.Entity.SurveyQuestion>() {
            @Override
            public void onChanged(GetEngagementSurveyResponse.Entity.SurveyQuestion surveyQuestion) {
                if (surveyQuestion != null) {
                    // The stack and slot array are built on the first question, since the array
                    // size needs the question count, known only once the survey has loaded;
                    // portrait is locked at the same point.
                    if (EngagementSurveyActivity.this.getFragmentStack() == null || EngagementSurveyActivity.this.webFragments == null) {
                        EngagementSurveyActivity.this.setFragmentStack(new Stack<>());
                        EngagementSurveyActivity.this.webFragments = new WebViewFragment[EngagementSurveyActivity.this.viewModel.getQuestionCount()];
                        EngagementSurveyActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    EngagementSurveyActivity.this.showPage(EngagementSurveyActivity.this.getPath(), "Android", EngagementSurveyActivity.this);
                }
            }
        });
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        // Ignores the passed text and always shows the survey title, so showPage's setTitle(url)
        // never puts the URL in the toolbar.
        getTextViewTitle().setText(R.string.engagement_survey_title);
        getTextViewTitle().setTextColor(ContextCompat.getColor(this, R.color.grey_26));
    }

    @Override
    public String getPath() {
        return new StringBuilder("file:///android_asset").append(this.viewModel.getTemplatePath()).toString();
    }

    @Override
    public void didFinishLoading(WebView webView) {
        // Defines saveAnswers() in the page so answers come back through the "Android" interface
        webView.loadUrl("javascript:(saveAnswers = function (answers, finishLater) { Android.onResult(JSON.stringify( {surveyAnswer: answers, isFinishLater: finishLater})); })");
        int step = this.viewModel.getQuestionIndex();
        int stepCount = this.viewModel.getQuestionCount();
        // Formatted with an English locale so the digits stay ASCII for the script whatever the
        // device language; step 2 of 5 gives insertStepInformation(2,5).
        final String format = String.format(Locale.ENGLISH, "insertStepInformation(%d,%d)", Integer.valueOf(step), Integer.valueOf(stepCount));
        ValueCallback<String> valueCallback = new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // The question content is inserted only after the step script returns, so the page
                // gets the two calls in this order; the question is read from the view model at
                // that moment.
                GetEngagementSurveyResponse.Entity.SurveyQuestion question = EngagementSurveyActivity.this.viewModel.getCurrentQuestion().getValue();
                if (question != null) {
                    EngagementSurveyActivity.this.insertContent(question.toJson());
                }
            }
        };
        evaluateJavascript(format, valueCallback);
    }

    public void showPage(String url, String redirectionUrl, WebViewFragment.ResultCallback surveyPageListener) {
        // When isReadyToCommit is false, the page is not shown and neither the stack nor the slots
        // change.
        if (!isReadyToCommit()) {
            return;
        }
        int step = this.viewModel.getQuestionIndex();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        WebViewFragment surveyWebFragment = this.webFragments[step] == null ? new WebViewFragment() : this.webFragments[step];
        // Setup runs only for a new fragment; a reused one keeps its arguments, client and
        // callback.
        if (this.webFragments[step] == null) {
            Bundle bundle = new Bundle();
            bundle.putString("com.dorvedor.mon.ui.base.url", url);
            if (redirectionUrl != null) {
                surveyWebFragment.setUrl(redirectionUrl);
                surveyWebFragment.setResultCallback(surveyPageListener);
            }
            surveyWebFragment.setArguments(bundle);
            // The page client reports the finished load to didFinishLoading.
            surveyWebFragment.setWebViewClient(new WebPageClient(this));
            // setRetainInstance keeps this fragment instance across activity recreation.
            surveyWebFragment.setRetainInstance(true);
        }
        // The first page appears without a slide. Later pages slide left-in/right-out going back
        // and right-in/left-out going forward, with the web layout hidden first.
        if (!getFragmentStack().empty()) {
            View webLayout = findViewById(R.id.web_relative_layout);
            if (webLayout != null) {
                webLayout.setVisibility(View.GONE);
            }
            transaction.setCustomAnimations(this.viewModel.isBackwards() ? R.anim.slide_left_in : R.anim.slide_right_in, this.viewModel.isBackwards() ? R.anim.slide_right_out : R.anim.slide_left_out);
        }
        transaction.replace(R.id.default_activity_container, surveyWebFragment);
        transaction.commit();
        // Every shown page is pushed, a revisited step included, and the top of the stack is then
        // stored in that step's slot.
        getFragmentStack().push(surveyWebFragment);
        setTitle(url);
        this.webFragments[step] = getFragmentStack().peek();
        // The direction is reset so the next page slides forward unless onBackPressed sets it
        // again.
        this.viewModel.setBackwards(false);
    }

    @Override
    public void onResultReceived(String result) {
        // Expects the object built by the saveAnswers function injected in didFinishLoading:
        // {surveyAnswer: ..., isFinishLater: ...}.
        JsonObject json = JsonParser.parseString(result).getAsJsonObject();
        JsonElement answers = (JsonObject) json.get("surveyAnswer");
        // For a result of {"surveyAnswer":{...},"isFinishLater":false}, the answer object is
        // serialised back to a string for SurveyAnswers.fromJson, and false goes to the view model
        // as finishLater.
        boolean finishLater = json.get("isFinishLater").getAsBoolean();
        this.viewModel.submitAnswer(PostSurveyAnswersRequest.SurveyAnswers.fromJson(answers.toString()), finishLater);
    }

    public void showError(String message) {
        Stack<WebViewFragment> stack = getFragmentStack();
        WebViewFragment[] surveyWebFragmentArr = this.webFragments;
        // An error shown before any page exists, or one with zero steps, gets a dialog whose
        // button closes the survey. All other errors go to the base class's error dialog.
        if (stack == null || surveyWebFragmentArr == null || surveyWebFragmentArr.length == 0) {
            ConfirmDialog errorDialog = DialogFactory.createCloudErrorDialogWithListener(message, new ConfirmDialog.AlertDialogClickListener() {
                @Override
                public void onClick() {
                    EngagementSurveyActivity.this.finish();
                }
            });
            // Not cancelable, so the only way out is the button, which finishes the activity.
            errorDialog.withCancelable(false);
            errorDialog.show(this, "com.dorvedor.mon.ui.fragment.dialog.tag");
            return;
        }
        showPatientErrorDialog(message);
    }

    public final void insertContent(String content) {
        // Backslashes are escaped before quotes so the quote escapes aren't doubled; a"b\c becomes
        // a\"b\\c inside the double-quoted JavaScript string.
        String escaped = content.replace("\\", "\\\\").replace("\"", "\\\"");
        String format = String.format("insertContent(\"%s\")", escaped);
        evaluateJavascript(format, null);
    }

    @Override
    public void onBackPressed() {
        // On the first question, back asks to cancel the survey instead of stepping back.
        if (this.viewModel.getQuestionIndex() == 0) {
            onModalLeftIconPressed();
            return;
        }
        this.viewModel.setBackwards(true);
        // The page's sendAnswersToJavaScriptInterface sends the current answers to
        // onResultReceived, and showPage reads the backwards flag set above when choosing the
        // slide direction.
        evaluateJavascript("sendAnswersToJavaScriptInterface()", null);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // Starting here re-runs only while no question is loaded, so resuming after the first
        // question has arrived does not restart the survey.
        if (this.viewModel.getCurrentQuestion().getValue() == null) {
            int i = this.surveyId;
            if (i >= 0) {
                this.viewModel.startSurvey(i);
            }
        }
    }

    @Override
    public void onModalLeftIconPressed() {
        DialogFactory.INSTANCE.createConfirmationWithoutImage(R.string.engagement_survey_cancel_dialog, R.string.ok, new ConfirmDialog.AlertDialogClickListener() {
            @Override
            public void onClick() {
                EngagementSurveyActivity.this.finish();
            }
        }).show(this, "com.dorvedor.mon.ui.fragment.dialog.tag");
        // The cancel is tracked as soon as the dialog is shown, whether or not the user then
        // confirms.
        this.viewModel.trackSurveyCanceled();
    }
}
