/*
 * Full-screen help page showing a bundled HTML explanation of one sleep-score factor. onCreate
 * picks a ScoreHelp constant by the intent's index extra (default 0, USAGE) and builds the web
 * view stack. The base class loads the asset URL that getPath builds from that constant, and the
 * title uses the constant's title string. The close icon and back both leave with a slide-down
 * animation.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.history;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.lifecycle.ViewModelProviders;

import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.BaseWebActivity;
import com.dorvedor.mon.presentation.ui.base.LoggedInViewModel;
import com.dorvedor.myair.canada.R;

public class HistoryHelpActivity extends BaseWebActivity {

    public ScoreHelp scoreHelp;
    public LoggedInViewModel loggedInViewModel;

    @Override
    public String getPath() {
        // Reads scoreHelp, so it is valid only after onCreate has set it. The URL joins the asset
        // root, the configured HTML path, "/score/" and the constant's file name.
        return new StringBuilder("file:///android_asset")
                .append(getString(R.string.html_assets_path))
                .append("/score/")
                .append(getString(scoreHelp.htmlRes))
                .toString();
    }

    @Override
    public void remakeServerCall() {
    }

    @Override
    public BaseViewModel<?> getBaseViewModel() {
        return loggedInViewModel;
    }

    public void onWebViewCreated(WebView webView) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so this slide-down transition replaces the default exit animation.
        overridePendingTransition(R.anim.no_anim, R.anim.slide_down_out);
    }

    @Override
    public void onModalLeftIconPressed() {
        // The close icon acts exactly like back, animation included.
        onBackPressed();
    }

    public void onPageFinished() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loggedInViewModel = ViewModelProviders.of(this).get(LoggedInViewModel.class);
        // The extra is used as an ordinal, so 2 gives EVENTS, and any value outside 0–4 throws.
        scoreHelp = ScoreHelp.values()[getIntent().getIntExtra("com.dorvedor.mon.score_index", 0)];
        setContentView(R.layout.activity_default_footer);
        // Skips rebuilding when a restored activity already has its web view.
        if(savedInstanceState == null || getWebView() == null) {
            createWebViewStack();
        }
        getModalLeftIcon().setImageResource(R.drawable.close);
        getModalLeftIcon().setVisibility(View.VISIBLE);
        getToolbar().setBackgroundColor(getResources().getColor(R.color.navigation_bar_blue));
        setTitle(getString(scoreHelp.titleRes));
        findViewById(R.id.ll_footer).setVisibility(View.GONE);
    }

    /**
     * Each constant pairs a title string with an HTML file name string. Callers pass the ordinal,
     * so the order of the constants is part of the contract.
     */
    public enum ScoreHelp {
        USAGE(R.string.score_calculated_title_usage, R.string.sleep_trend_usage_html),
        SEAL(R.string.score_calculated_title_seal, R.string.sleep_trend_mask_seal_html),
        EVENTS(R.string.score_calculated_title_events, R.string.sleep_trend_events_html),
        MASK(R.string.score_calculated_title_mask, R.string.sleep_trend_mask_events_html),
        SCORE(R.string.score_calculated_title_score, R.string.sleep_trend_my_score_html);

        public int titleRes;
        public int htmlRes;

        ScoreHelp(int titleRes, int htmlRes) {
            this.titleRes = titleRes;
            this.htmlRes = htmlRes;
        }
    }
}
