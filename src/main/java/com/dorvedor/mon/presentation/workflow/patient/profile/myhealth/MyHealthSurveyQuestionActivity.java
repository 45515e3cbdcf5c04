package com.dorvedor.mon.presentation.workflow.patient.profile.myhealth;

import app.core.log.AppLog;
import app.ui.base.activity.BaseWebActivity;
import app.ui.base.state.ProgressViewState;
import app.ui.base.view.web.SurveyWebFragment.SurveyPageListener;
import a.f.c.v;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import c.a.b.n;
import c.a.b.s;

import com.dorvedor.mon.data.objects.GenericHTTPResponse;
import com.dorvedor.mon.data.objects.PostSurveyAnswersRequest;
import com.dorvedor.mon.data.objects.SurveyQuestionWithAnswer;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.myair.canada.R;

import java.util.Stack;

/**
 * Shows one survey question in a local web template and posts the answers the page returns through
 * the view model. The Save toolbar action drives that round trip.
 */
public class MyHealthSurveyQuestionActivity extends BaseWebActivity implements SurveyPageListener {
    public ProgressBar progressBar;
    public MyHealthSurveyQuestionViewModel viewModel;

    @Override
    public BaseViewModel getViewModel() {
        return this.viewModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.viewModel = s.a(this).a(MyHealthSurveyQuestionViewModel.class);
        setupWebLayout();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        setupToolbar();
        this.toolbar.setBackgroundColor(getResources().getColor(R.color.navigation_bar_blue));
        findViewById(R.id.ll_footer).setVisibility(8);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar_toolbar);
        // Both extras are required, since the view model needs the id to post against and the
        // question to render. Without them the screen closes before any observer is attached.
        if (getIntent() == null || !getIntent().hasExtra("com.dorvedor.mon.patient.engagement.survey_id") || !getIntent().hasExtra("com.dorvedor.mon.patient.engagement.survey_question")) {
            AppLog.log("com.example.mon.ui", "Missing required survey ID and or question - exiting survey question activity");
            finish();
            return;
        }
        this.toolbarIcon.setVisibility(4);
        this.toolbarAction.setText(R.string.save);
        this.toolbarAction.setVisibility(0);
        // Every non-null question reloads the page. The page stack and the orientation request are
        // set up only on the first one.
        this.viewModel.getQuestion().a(this, new n<SurveyQuestionWithAnswer>() {
            @Override
            public void a(SurveyQuestionWithAnswer q) {
                if (q != null) {
                    if (MyHealthSurveyQuestionActivity.this.pageStack == null) {
                        MyHealthSurveyQuestionActivity.this.pageStack = new Stack();
                        MyHealthSurveyQuestionActivity.this.setRequestedOrientation(1);
                    }
                    MyHealthSurveyQuestionActivity myHealthSurveyQuestionActivity = MyHealthSurveyQuestionActivity.this;
                    myHealthSurveyQuestionActivity.loadWebPage(myHealthSurveyQuestionActivity.getBaseUrl(), "Android", MyHealthSurveyQuestionActivity.this);
                }
            }
        });
        this.viewModel.getResult().a(this, new n<ProgressViewState<GenericHTTPResponse>>() {
            @Override
            public void a(ProgressViewState<GenericHTTPResponse> s) {
                if (s != null) {
                    // The bar follows the save state. Any response, failed or not, leaves the
                    // screen.
                    MyHealthSurveyQuestionActivity.this.progressBar.setVisibility(s.loading ? 0 : 4);
                    if (s.response != null) {
                        MyHealthSurveyQuestionActivity.this.onBackPressed();
                    }
                }
            }
        });
        this.viewModel.loadFromIntent(getIntent());
    }

    @Override
    public void setTitle(CharSequence title) {
        this.titleView.setText(R.string.engagement_survey_title);
        this.titleView.setTextColor(c.b.h.b.a_2.a(this, R.color.white));
    }

    @Override
    public void onRetry() {
        this.viewModel.reload();
    }

    @Override
    public void onPageFinished(WebView webView) {
        // Route the page's saveAnswers call to the "Android" JavaScript interface
        webView.loadUrl("javascript:(saveAnswers = function (answers, finishLater) { Android.onResult(JSON.stringify(answers)); })");
        // The question JSON is embedded in a double-quoted script string, so its quotes are
        // escaped first. Buttons are hidden only after the insert script has run.
        if (this.viewModel.getQuestion().a() != null) {
            runJavascript(new StringBuilder("insertContent(\"").append(this.viewModel.getQuestion().a().toJson().replace("\"", "\\\"")).append("\")").toString(), value -> runJavascript("hideButtons()", null));
        }
    }

    @Override
    public boolean isBackHandled() {
        return true;
    }

    @Override
    public String getBaseUrl() {
        return new StringBuilder("file:///android_asset").append(this.viewModel.getTemplatePath()).toString();
    }

    @Override
    public void onSave() {
        hideKeyboard();
        // This only asks the page for its answers. They come back later through onAnswersReceived.
        runJavascript("sendAnswersToJavaScriptInterface()", null);
    }

    @Override
    public void onAnswersReceived(String answers) {
        this.viewModel.submitAnswers(PostSurveyAnswersRequest.SurveyAnswers.fromJson(new v().a(answers).c().toString()));
    }
}
