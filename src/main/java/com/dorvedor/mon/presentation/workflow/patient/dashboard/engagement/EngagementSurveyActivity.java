package com.dorvedor.mon.presentation.workflow.patient.dashboard.engagement;

import app.common.text.builder.AssetUrl;
import app.main.core.data.remote.error.mapper.SurveyErrorMapper;
import app.main.core.ui.common.base.BaseWebActivity;
import app.main.core.ui.common.fragment.dialog.AppDialog;
import app.main.core.ui.common.fragment.web.SurveyWebClient;
import app.main.core.ui.common.fragment.web.SurveyWebFragment;
import app.main.core.ui.common.state.ProgressViewState;
import app.main.core.ui.screen.patient.dashboard.engagement.SurveyCompleteRunnable;
import app.main.core.ui.screen.patient.dashboard.engagement.SurveyDismissListener;
import app.main.core.util.log.RMONLogUtils;
import app.main.core.util.network.ApiResponse;
import a.f.c.f0.s;
import a.f.c.q;
import a.f.c.t;
import a.f.c.v;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ProgressBar;

import c.a.b.n;
import c.b.h.a.r;
import c.b.h.b.a_2;
import c.b.i.a.w;

import com.dorvedor.mon.data.model.SharedViewModel$Event;
import com.dorvedor.mon.data.objects.GetEngagementSurveyResponse;
import com.dorvedor.mon.data.objects.PostSurveyAnswersRequest;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.myair.canada.R;

import java.util.Locale;
import java.util.Stack;

/**
 * Runs a multi-step survey in which each step is a local web page in its own fragment. Answers
 * come back from the page through the "Android" JavaScript interface.
 */
public class EngagementSurveyActivity extends BaseWebActivity implements SurveyWebFragment.SurveyPageListener {
    public ProgressBar progressBar;
    public int surveyId;
    public SurveyWebFragment[] webFragments;
    public EngagementSurveyViewModel viewModel;

    public static EngagementSurveyViewModel viewModelOf(EngagementSurveyActivity engagementSurveyActivity) {
        return engagementSurveyActivity.viewModel;
    }

    public static Stack fragmentStackOf(EngagementSurveyActivity engagementSurveyActivity) {
        return engagementSurveyActivity.fragmentStack;
    }

    @Override
    public BaseViewModel getViewModel() {
        return this.viewModel;
    }

    @Override
    public void onCleanup() {
        this.viewModel.dispose();
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.viewModel = (EngagementSurveyViewModel) c.a.b.s.a(this).a(EngagementSurveyViewModel.class);
        setupToolbar();
        this.toolbar.setBackgroundColor(a_2.a(this, R.color.grey_96));
        findViewById(R.id.ll_footer).setVisibility(8);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar_toolbar);
        this.progressBar.setVisibility(0);
        // Both extras must be present. -1 is only the default getIntExtra falls back to when a
        // value is absent or of another type.
        if (getIntent() == null || !getIntent().hasExtra("com.dorvedor.mon.patient.engagement.survey_id") || !getIntent().hasExtra("com.dorvedor.mon.patient.engagement.group_id")) {
            RMONLogUtils.logHiddenError("com.dorvedor.mon.ui", "Invalid survey id, exiting engagement survey");
            finish();
            return;
        }
        this.surveyId = getIntent().getIntExtra("com.dorvedor.mon.patient.engagement.survey_id", -1);
        int intExtra = getIntent().getIntExtra("com.dorvedor.mon.patient.engagement.group_id", -1);
        toolbarButton.setImageResource(R.drawable.close);
        toolbarButton.setColorFilter(R.color.blue);
        toolbarButton.setVisibility(0);
        this.viewModel.setGroupId(intExtra);
        this.viewModel.getEvents().a(this, new n<SharedViewModel$Event>() {
            @Override
            public void a(SharedViewModel$Event sharedViewModel$Event) {
                if (sharedViewModel$Event == SharedViewModel$Event.SURVEY_DISMISSED) {
                    EngagementSurveyActivity.this.onCloseRequested();
                } else if (sharedViewModel$Event == SharedViewModel$Event.SURVEY_COMPLETE) {
                    AppDialog completeDialog = w.c(R.string.engagement_survey_complete_toast, R.drawable.checkmark);
                    completeDialog.dismissListener = new SurveyDismissListener(this);
                    completeDialog.show(EngagementSurveyActivity.this, "com.dorvedor.mon.ui.fragment.dialog.tag");
                    new Handler(Looper.getMainLooper()).postDelayed(new SurveyCompleteRunnable(this, completeDialog), 1500L);
                }
            }
        });
        this.viewModel.getProgressState().a(this, new n<ProgressViewState>() {
            @Override
            public void a(ProgressViewState progressViewState) {
                if (progressViewState != null) {
                    // 4 is View.INVISIBLE, so the bar keeps its space in the toolbar while hidden.
                    // Once loading ends, an unhandled response is turned into an error.
                    EngagementSurveyActivity.this.progressBar.setVisibility(progressViewState.visible ? 0 : 4);
                    if (progressViewState.visible) {
                        return;
                    }
                    ApiResponse apiResponse = progressViewState.response;
                    if (apiResponse != null && !apiResponse.handled) {
                        // Code 31 gets its own message. Every other unhandled response goes
                        // through SurveyErrorMapper.
                        if (apiResponse.code == 31) {
                            EngagementSurveyActivity engagementSurveyActivity = EngagementSurveyActivity.this;
                            engagementSurveyActivity.showError(engagementSurveyActivity.getString(R.string.engagement_survey_id_invalid_error));
                            return;
                        }
                        EngagementSurveyActivity engagementSurveyActivity2 = EngagementSurveyActivity.this;
                        engagementSurveyActivity2.showError(SurveyErrorMapper.getErrorMessage(engagementSurveyActivity2, apiResponse));
                    }
                }
            }
        });
        this.viewModel.getCurrentQuestion().a(this, new n<GetEngagementSurveyResponse.Entity.SurveyQuestion>() {
            @Override
            public void a(GetEngagementSurveyResponse.Entity.SurveyQuestion surveyQuestion) {
                if (surveyQuestion != null) {
                    // The stack and the per-step array are built on the first question. The array
                    // is sized by the step count, so slots 0..count-1 match the step indexes.
                    if (EngagementSurveyActivity.fragmentStackOf(EngagementSurveyActivity.this) == null || EngagementSurveyActivity.this.webFragments == null) {
                        EngagementSurveyActivity.this.fragmentStack = new Stack<>();
                        EngagementSurveyActivity engagementSurveyActivity = EngagementSurveyActivity.this;
                        engagementSurveyActivity.webFragments = new SurveyWebFragment[EngagementSurveyActivity.viewModelOf(engagementSurveyActivity).getStepCount()];
                        EngagementSurveyActivity.this.setRequestedOrientation(1);
                    }
                    EngagementSurveyActivity engagementSurveyActivity2 = EngagementSurveyActivity.this;
                    engagementSurveyActivity2.showPage(engagementSurveyActivity2.getPageUrl(), "Android", EngagementSurveyActivity.this);
                }
            }
        });
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        toolbarTitle.setText(R.string.engagement_survey_title);
        toolbarTitle.setTextColor(a_2.a(this, R.color.grey_26));
    }

    @Override
    public String getPageUrl() {
        return AssetUrl.from("file:///android_asset").append(this.viewModel.getPagePath()).toString();
    }

    @Override
    public WebView getWebView() {
        // Returns null until a fragment exists for the current step.
        SurveyWebFragment surveyWebFragment = this.webFragments[this.viewModel.getCurrentStep()];
        if (surveyWebFragment == null) {
            return null;
        }
        return surveyWebFragment.getWebView();
    }

    @Override
    public void onPageLoaded(WebView webView) {
        // Defines saveAnswers() in the page so answers come back through the "Android" interface
        webView.loadUrl("javascript:(saveAnswers = function (answers, finishLater) { Android.onResult(JSON.stringify( {surveyAnswer: answers, isFinishLater: finishLater})); })");
        int step = this.viewModel.getCurrentStep();
        int stepCount = this.viewModel.getStepCount();
        // For example, step 1 of 4 gives "insertStepInformation(1,4)". Locale.ENGLISH keeps the
        // digits ASCII whatever the device locale. When the call returns, the current question is
        // inserted as JSON.
        final String format = String.format(Locale.ENGLISH, "insertStepInformation(%d,%d)", Integer.valueOf(step), Integer.valueOf(stepCount));
        ValueCallback<String> valueCallback = new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String str) {
                GetEngagementSurveyResponse.Entity.SurveyQuestion question = (GetEngagementSurveyResponse.Entity.SurveyQuestion) EngagementSurveyActivity.viewModelOf(EngagementSurveyActivity.this).getCurrentQuestion().a();
                if (question != null) {
                    EngagementSurveyActivity.this.insertContent(question.toJson());
                }
            }
        };
        evaluateJavascript(format, valueCallback);
    }

    @Override
    public void showPage(String str, String str2, SurveyWebFragment.SurveyPageListener surveyPageListener) {
        // Does nothing while the activity is not active.
        if (!isActive()) {
            return;
        }
        int step = this.viewModel.getCurrentStep();
        r transaction = l().a();
        // Fragments are cached per step, so returning to a step reuses its fragment instead of
        // building a new one.
        SurveyWebFragment surveyWebFragment = this.webFragments[step] == null ? new SurveyWebFragment() : this.webFragments[step];
        if (this.webFragments[step] == null) {
            Bundle bundle = new Bundle();
            bundle.putString("com.dorvedor.mon.ui.base.url", str);
            if (str2 != null) {
                surveyWebFragment.setInterfaceName(str2);
                surveyWebFragment.setPageListener(surveyPageListener);
            }
            surveyWebFragment.k(bundle);
            surveyWebFragment.setWebViewClient(new SurveyWebClient(this));
            surveyWebFragment.setLoadListener((SurveyWebFragment.LoadListener) this);
            surveyWebFragment.d(true);
        }
        // The first page appears without animation. Later pages slide in from the right, or from
        // the left when going back.
        if (!this.fragmentStack.empty()) {
            View findViewById = findViewById(R.id.web_relative_layout);
            if (findViewById != null) {
                findViewById.setVisibility(8);
            }
            transaction.a(this.viewModel.isGoingBack() ? R.anim.slide_left_in : R.anim.slide_right_in, this.viewModel.isGoingBack() ? R.anim.slide_right_out : R.anim.slide_left_out);
        }
        c.b.h.a.b backStackRecord = (c.b.h.a.b) transaction;
        backStackRecord.a(R.id.default_activity_container, surveyWebFragment, null, 2);
        backStackRecord.a();
        this.fragmentStack.push(surveyWebFragment);
        setTitle(str);
        // Records the fragment just pushed for this step. The flag is reset so the next page
        // slides forward unless back is pressed again.
        this.webFragments[step] = this.fragmentStack.peek();
        this.viewModel.setGoingBack(false);
    }

    @Override
    public void onResult(String str) {
        // Expects the object built by the saveAnswers function injected in onPageLoaded:
        // {surveyAnswer: ..., isFinishLater: ...}.
        t json = new v().a(str).c();
        s.e_2 entry = json.a_5.a("surveyAnswer");
        q answers = (t) (entry != null ? entry.h : null);
        boolean finishLater = json.a("isFinishLater").a();
        EngagementSurveyViewModel engagementSurveyViewModel = this.viewModel;
        engagementSurveyViewModel.submitAnswer(PostSurveyAnswersRequest.SurveyAnswers.fromJson(answers.toString()), finishLater);
    }

    @Override
    public void showError(String str) {
        Stack<SurveyWebFragment> stack = this.fragmentStack;
        SurveyWebFragment[] surveyWebFragmentArr = this.webFragments;
        // An error shown before any page exists, or a fatal one with zero steps, gets a dialog
        // whose button closes the survey. All other errors go to the base class.
        if (stack == null || surveyWebFragmentArr == null || (surveyWebFragmentArr.length == 0 && isFatalError(str))) {
            AppDialog errorDialog = w.a(str, new AppDialog.ButtonListener() {
                @Override
                public void onClick() {
                    EngagementSurveyActivity.this.finish();
                }
            });
            errorDialog.g(false);
            showDialog(errorDialog);
            return;
        }
        super.showError(str);
    }

    public final void insertContent(String str) {
        // Backslashes are doubled before quotes are escaped, so the added escapes are not doubled
        // again. For example, a"b\c becomes a\"b\\c inside insertContent("...").
        String replace = str.replace("\\", "\\\\").replace("\"", "\\\"");
        String format = String.format("insertContent(\"%s\")", replace);
        evaluateJavascript(format, (ValueCallback<String>) null);
    }

    @Override
    public void onBackPressed() {
        // On the first step, back asks whether to cancel. On later steps the page is asked to send
        // its answers, with going-back set first so the next page slides in from the left.
        if (this.viewModel.getCurrentStep() == 0) {
            onCloseRequested();
            return;
        }
        this.viewModel.setGoingBack(true);
        evaluateJavascript("sendAnswersToJavaScriptInterface()", (ValueCallback<String>) null);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // Loads only while no question is present, so resuming mid-survey keeps the current step.
        // A negative id loads nothing.
        if (this.viewModel.getCurrentQuestion().a() == null) {
            int i = this.surveyId;
            if (i >= 0) {
                this.viewModel.loadSurvey(i);
            }
        }
    }

    @Override
    public boolean usesCloseButton() {
        return true;
    }

    @Override
    public void onCloseRequested() {
        // Only the dialog's OK button finishes the survey.
        w.a(R.string.engagement_survey_cancel_dialog, R.string.ok, new AppDialog.ButtonListener() {
            @Override
            public void onClick() {
                EngagementSurveyActivity.this.finish();
            }
        }).show(this, "com.dorvedor.mon.ui.fragment.dialog.tag");
        this.viewModel.onCancelDialogShown();
    }
}
