package com.dorvedor.mon.presentation.workflow.patient.profile.support;

import app.core.lib.feature.ui.base.BaseWebActivity;
import app.core.lib.feature.ui.state.ProgressViewState;
import app.core.lib.common.response.ApiResponse;
import app.util.text.builder.AssetUrl;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.content.ContextCompat;

import com.dorvedor.mon.data.objects.GenericHTTPResponse;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.LoggedInViewModel;
import com.dorvedor.myair.canada.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Stack;

/**
 * Support screen shown in a web view. A link ending in "profile" closes it, and a link with a
 * query string submits the support form.
 */
public class MyAirSupportActivity extends BaseWebActivity {

    public boolean                      modal;
    public LoggedInViewModel            loggedInViewModel;
    public MyAirSupportViewModel        viewModel;
    public ProgressBar                  progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loggedInViewModel = ViewModelProviders.of(this).get(LoggedInViewModel.class);
        // The page is loaded from the intent only on a fresh start or when no history survived.
        // Otherwise the restored history is kept and "modal" keeps its default of false.
        if ((savedInstanceState == null || history == null)) {
            Intent intent = getIntent();
            String path = intent.getStringExtra("path");
            modal = intent.getBooleanExtra("modal", false);
            loadSupportPage(path);
        }

        viewModel   = ViewModelProviders.of(this).get(MyAirSupportViewModel.class);

        setupToolbar();
        toolbar.setBackgroundColor(ContextCompat.getColor(MyAirSupportActivity.this, R.color.navigation_bar_blue));
        // Modal screens get a close icon instead of the back button.
        if (modal) {
            closeButton.setImageResource(R.drawable.close);
            closeButton.setVisibility(View.VISIBLE);
        } else {
            setupBackButton();
        }

        progressBar = findViewById(R.id.progressBar_toolbar);

        findViewById(R.id.ll_footer).setVisibility(View.GONE);

        viewModel.getResult().observe(this, new Observer<ProgressViewState<GenericHTTPResponse>>() {
            @Override
            public void onChanged(ProgressViewState<GenericHTTPResponse> viewState) {

                if (viewState == null) {
                    return;
                }

                ApiResponse<GenericHTTPResponse> response = viewState.response;
                // Results that arrive while the activity is not active are dropped, and the
                // progress bar stays as it is.
                if (response == null || !MyAirSupportActivity.this.isActive()) {
                    return;
                }

                progressBar.setVisibility(View.GONE);
                if (response.success) {
                    // On success the bundled success page replaces the form.
                    loadUrl(AssetUrl.base("file:///android_asset").append(getString(R.string.html_assets_path)).append("/support/html_support_success.html").toString());
                } else {
                    showError(response);
                }
            }
        });
    }

    @Override
    public BaseViewModel getBaseViewModel() {
        return loggedInViewModel;
    }

    @Override
    public void shouldOverrideUrlLoading(String url) {
        // Only the last path segment is compared. For example, ".../support/profile" gives
        // "profile", and a URL without "/" gives the whole string.
        String urlPath = url.substring(url.lastIndexOf("/") + 1);
        try {
            // The URL is parsed before the "profile" check, so a malformed URL never closes the
            // screen and gets default handling instead.
            URL fullUrl = new URL(url);
            // This check comes before the query check, so a "profile" link closes the screen even
            // if it carries a query.
            if (urlPath.equals("profile")) {
                finish();
            } else if (fullUrl.getQuery() != null && !fullUrl.getQuery().equals("")) {
                // A query string means the support form was submitted
                progressBar.setVisibility(View.VISIBLE);
                viewModel.submitRequest(fullUrl);
            } else {
                super.shouldOverrideUrlLoading(url);
            }

        } catch (MalformedURLException e) {
            super.shouldOverrideUrlLoading(url);
        }
    }

    @Override
    public void onPageFinished(WebView view) {
        // Runs after every page load. If the page has no element with that id, the script fails
        // inside the page only.
        getWebView().evaluateJavascript("document.getElementById('support-footer-help-ada-text').style.display = 'none'", null);
    }

    @Override
    public String getSupportUrl() {
        return AssetUrl.base("file:///android_asset").append(getString(R.string.html_assets_path)).append("/support/html_support_myair.html").toString();
    }

    /**
     * A null path shows the no-URL error and leaves the history and orientation untouched.
     */
    public void loadSupportPage(String path) {
        if (path != null) {
            history = new Stack<>();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            loadUrl(path);
        } else {
            showNoUrlError();
        }
    }

    @Override
    public void goBack() {
        // Routed through onBackPressed so the same closing animation applies.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Set after super so it applies to the closing transition. Modal screens slide down, and
        // others slide right.
        if (modal) {
            overridePendingTransition(R.anim.no_anim, R.anim.slide_down_out);
        } else {
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }

    @Override
    public void onWebViewReady() {

    }
}
