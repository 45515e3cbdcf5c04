package com.dorvedor.mon.presentation.workflow.authentication.login;

import a.a.a.a.b.b.BaseWebActivity;
import a.b.a.a.AssetUrl;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import c.a.b.s;
import c.b.h.b.a_2;

import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.LoggedInViewModel;
import com.dorvedor.myair.canada.R;

public final class RMONLoginSupportActivity extends BaseWebActivity {

    // ==================================
    // PRIVATE FIELDS
    // ==================================

    public LoggedInViewModel loggedInViewModel;

    // ==================================
    // HELP BASE ACTIVITY METHODS
    // ==================================

    @Override
    public String getHelpUrl() {

        return (AssetUrl.newBuilder("file:///android_asset").append(getString(R.string.html_assets_path)).append("/help/html_help_signin.html")).toString();
    }

    @Override
    public void onWebViewCreated(WebView webView) {

    }

    @Override
    public void onHelpDismissed() {

    }

    // ==================================
    // NAVIGATION BAR CONTROLLER LISTENER METHODS
    // ==================================

    @Override
    public void onBackClicked() {

        onBackPressed();
    }

    @Override
    public BaseViewModel getViewModel() {

        return loggedInViewModel;
    }

    // ==================================
    // OVERRIDDEN METHODS
    // ==================================

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // The slide-down exit animation is set after super.onBackPressed, so it applies to the
        // transition that back press started.
        overridePendingTransition(R.anim.no_anim, R.anim.slide_down_out);
    }

    @Override
    public void onCreate(Bundle savedState) {

        super.onCreate(savedState);
        // The view model comes from a provider tied to this activity, so it is reused across
        // configuration changes.
        loggedInViewModel = s.a(this).a(LoggedInViewModel.class);
        // Content loads on a fresh start or when no web view state was saved; otherwise the
        // restored page is kept.
        if ((savedState == null || webViewState == null)) {
            loadContent();
        }
        modalLeftIcon.setImageResource(R.drawable.close);
        modalLeftIcon.setColorFilter(a_2.a(this, R.color.blue));
        modalLeftIcon.setVisibility(View.VISIBLE);
        navigationBar.setBackgroundColor(a_2.a(this, R.color.grey_96));
        applyThemeColors();
        titleView.setTextColor(a_2.a(this, R.color.grey_26));
        setFooter(findViewById(R.id.ll_footer));
    }
}
