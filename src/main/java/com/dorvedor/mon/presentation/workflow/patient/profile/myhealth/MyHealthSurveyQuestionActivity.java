/*
 * Shows one engagement survey question inside a web page loaded from the app's bundled assets, and
 * saves the answer. onCreate checks the intent, sets up two observers and then hands the intent to
 * the view model. The question observer loads the template page, and didFinishLoading injects the
 * question and sends the page's save function to the JavaScript interface named "Android".
 * Pressing Save asks the page for its answers, which arrive in onResultReceived and go to the view
 * model. The result observer drives the toolbar spinner and closes the screen once any server
 * response arrives.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.myhealth;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.dorvedor.mon.common.log.AppLog;
import com.dorvedor.mon.data.objects.GenericServerResponse;
import com.dorvedor.mon.data.objects.PostSurveyAnswersRequest;
import com.dorvedor.mon.data.objects.SurveyQuestionWithAnswer;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.BaseWebActivity;
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState;
import com.dorvedor.mon.presentation.ui.view.web.WebViewFragment;
import com.google.gson.JsonParser;
import com.dorvedor.myair.canada.R;

import java.util.Stack;

public class MyHealthSurveyQuestionActivity extends BaseWebActivity implements WebViewFragment.ResultCallback {
    public ProgressBar progressBar;
    public MyHealthSurveyQuestionViewModel viewModel;

    @Override
    public BaseViewModel<?> getBaseViewModel() {
        return this.viewModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.viewModel = ViewModelProviders.of(this).get(MyHealthSurveyQuestionViewModel.class);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        setupToolbar();
        getToolbar().setBackgroundColor(getResources().getColor(R.color.navigation_bar_blue));
        findViewById(R.id.ll_footer).setVisibility(View.GONE);
        this.progressBar = findViewById(R.id.progressBar_toolbar);
        // Both extras are required; without them the activity finishes before any observer or web
        // view is set up. An intent that has both but carries question JSON that can't be parsed
        // still passes here, leaves the question empty, and no page is loaded.
        if (getIntent() == null || !getIntent().hasExtra("com.dorvedor.mon.patient.engagement.survey_id") || !getIntent().hasExtra("com.dorvedor.mon.patient.engagement.survey_question")) {
            AppLog.debug("com.example.mon.ui", "Missing required survey ID and or question - exiting survey question activity");
            finish();
            return;
        }
        getModalLeftIcon().setVisibility(View.INVISIBLE);
        getModalRightText().setText(R.string.save);
        getModalRightText().setVisibility(View.VISIBLE);
        this.viewModel.getQuestion().observe(this, new Observer<SurveyQuestionWithAnswer>() {
            @Override
            public void onChanged(SurveyQuestionWithAnswer q) {
                if (q != null) {
                    // A null fragment stack marks the first load, so the stack is created and the
                    // screen locked to portrait only once; later question values just reload the
                    // page.
                    if (MyHealthSurveyQuestionActivity.this.getFragmentStack() == null) {
                        MyHealthSurveyQuestionActivity.this.setFragmentStack(new Stack<>());
                        MyHealthSurveyQuestionActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    MyHealthSurveyQuestionActivity.this.createFragmentAndLoadUrl(MyHealthSurveyQuestionActivity.this.getPath(), "Android", MyHealthSurveyQuestionActivity.this, null);
                }
            }
        });
        this.viewModel.getResult().observe(this, new Observer<ProgressViewState<GenericServerResponse>>() {
            @Override
            public void onChanged(ProgressViewState<GenericServerResponse> s) {
                if (s != null) {
                    MyHealthSurveyQuestionActivity.this.progressBar.setVisibility(s.isLoading() ? View.VISIBLE : View.INVISIBLE);
                    // The view model sets a response only when the save callback reports back, so
                    // any reply, successful or not, closes the screen; the initial and in-progress
                    // states carry none.
                    if (s.getResponse() != null) {
                        MyHealthSurveyQuestionActivity.this.onBackPressed();
                    }
                }
            }
        });
        this.viewModel.loadFromIntent(getIntent());
    }

    /**
     * Whatever title is passed in, the toolbar always shows the engagement survey title in white.
     */
    @Override
    public void setTitle(CharSequence title) {
        getTextViewTitle().setText(R.string.engagement_survey_title);
        getTextViewTitle().setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    @Override
    public void remakeServerCall() {
        this.viewModel.reload();
    }

    @Override
    public void didFinishLoading(WebView webView) {
        super.didFinishLoading(webView);
        // Route the page's saveAnswers call to the "Android" JavaScript interface
        webView.loadUrl("javascript:(saveAnswers = function (answers, finishLater) { Android.onResult(JSON.stringify(answers)); })");
        // The question JSON is embedded in a double-quoted script string, so its backslashes and
        // quotes are escaped first. Buttons are hidden only after the insert script has run.
        if (this.viewModel.getQuestion().getValue() != null) {
            // Backslashes must be doubled before quotes are escaped, or the backslashes added for
            // the quotes would be doubled too: the JSON {"t":"a\"b"} becomes {\"t\":\"a\\\"b\"},
            // which the script string literal turns back into the original.
            evaluateJavascript(new StringBuilder("insertContent(\"").append(this.viewModel.getQuestion().getValue().toJson().replace("\\", "\\\\").replace("\"", "\\\"")).append("\")").toString(), value -> evaluateJavascript("hideButtons()", null));
        }
    }

    @Override
    public String getPath() {
        // With no question or an unknown template name the template path is empty, so the URL is
        // just the asset root.
        return new StringBuilder("file:///android_asset").append(this.viewModel.getTemplatePath()).toString();
    }

    @Override
    public void onModalRightIconPressed() {
        hideKeyboard();
        // This only asks the page for its answers. They come back later through onResultReceived.
        evaluateJavascript("sendAnswersToJavaScriptInterface()", null);
    }

    @Override
    public void onResultReceived(String answers) {
        // Parsing and re-serialising needs the page to send a JSON object; malformed text or a
        // value that is not an object throws here, and nothing is submitted.
        this.viewModel.submitAnswers(PostSurveyAnswersRequest.SurveyAnswers.fromJson(JsonParser.parseString(answers).getAsJsonObject().toString()));
    }
}
