/*
 * Hosts a bundled HTML support page in a web view and turns link taps into screen actions. On a
 * fresh start onCreate reads the page path and the modal flag from the launching intent, loads the
 * page, styles the toolbar and starts observing the support view model. shouldOverrideUrlLoading
 * closes the screen for a profile link, hands URLs carrying a query string to the view model as a
 * form submission, and passes every other URL to the base class. The observer then hides the
 * progress bar and loads a success page or shows an error. The modal flag picks both the toolbar
 * icon and the exit animation.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.support;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.dorvedor.mon.common.response.RMONResponse;
import com.dorvedor.mon.data.objects.GenericServerResponse;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.BaseWebActivity;
import com.dorvedor.mon.presentation.ui.base.LoggedInViewModel;
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState;
import com.dorvedor.myair.canada.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Stack;

public class MyAirSupportActivity extends BaseWebActivity {

    public boolean                      modal;
    public LoggedInViewModel            loggedInViewModel;
    public MyAirSupportViewModel        viewModel;
    public ProgressBar                  progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loggedInViewModel = new ViewModelProvider(this).get(LoggedInViewModel.class);
        // The intent is read only here, so when this branch is skipped modal keeps its default
        // false.
        if ((savedInstanceState == null || getFragmentStack() == null)) {
            Intent intent = getIntent();
            String path = intent.getStringExtra("path");
            modal = intent.getBooleanExtra("modal", false);
            loadSupportPage(path);
        }

        viewModel   = new ViewModelProvider(this).get(MyAirSupportViewModel.class);

        setupToolbar();
        getToolbar().setBackgroundColor(ContextCompat.getColor(MyAirSupportActivity.this, R.color.navigation_bar_blue));
        if (modal) {
            getModalLeftIcon().setImageResource(R.drawable.close);
            getModalLeftIcon().setVisibility(View.VISIBLE);
        } else {
            showBackArrow();
        }

        progressBar = findViewById(R.id.progressBar_toolbar);

        findViewById(R.id.ll_footer).setVisibility(View.GONE);

        // The page load has already been started above, so the observer only reacts to later
        // submission results.
        viewModel.getResult().observe(this, new Observer<ProgressViewState<GenericServerResponse>>() {
            @Override
            public void onChanged(ProgressViewState<GenericServerResponse> viewState) {

                if (viewState == null) {
                    return;
                }

                RMONResponse<GenericServerResponse> response = viewState.getResponse();
                // A state with no response, such as the pending one, is ignored, as is any result
                // that arrives while the screen is not shown.
                if (response == null || !MyAirSupportActivity.this.isDisplayed()) {
                    return;
                }

                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    createFragmentAndLoadUrl("file:///android_asset" + getString(R.string.html_assets_path) + "/support/html_support_success.html");
                } else {
                    handlePatientError(response);
                }
            }
        });
    }

    @Override
    public BaseViewModel<?> getBaseViewModel() {
        return loggedInViewModel;
    }

    @Override
    public void shouldOverrideUrlLoading(String url) {
        String urlPath = url.substring(url.lastIndexOf("/") + 1);
        try {
            URL fullUrl = new URL(url);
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
            // URLs that java.net.URL cannot parse are still handed to the base handling.
            super.shouldOverrideUrlLoading(url);
        }
    }

    @Override
    public void didFinishLoading(WebView view) {
        // This runs after each load and hides the help footer element inside the page.
        getWebView().evaluateJavascript("document.getElementById('support-footer-help-ada-text').style.display = 'none'", null);
    }

    @Override
    public String getPath() {
        return "file:///android_asset" + getString(R.string.html_assets_path) + "/support/html_support_myair.html";
    }

    public void loadSupportPage(String path) {
        if (path != null) {
            // A new fragment stack is set first so that the loaded page becomes its only entry.
            setFragmentStack(new Stack<>());
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            createFragmentAndLoadUrl(path);
        } else {
            showPatientErrorDialog(getString(R.string.unknown_error));
        }
    }

    public void goBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first, then the exit animation is chosen to match how the
        // screen was opened.
        super.onBackPressed();

        if (modal) {
            overridePendingTransition(R.anim.no_anim, R.anim.slide_down_out);
        } else {
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }

    @Override
    public void remakeServerCall() {

    }
}
