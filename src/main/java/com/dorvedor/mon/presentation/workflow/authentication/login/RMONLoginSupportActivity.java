/*
 * Shows the sign-in help page as a modal web screen. onCreate gets the LoggedInViewModel and
 * builds the web view stack only on a fresh start or when no web view exists. It then styles the
 * close icon, toolbar and title colours and sets the footer. getPath points the web view at a
 * bundled HTML asset. The close icon and back both leave through onBackPressed with a slide-down
 * transition.
 */
package com.dorvedor.mon.presentation.workflow.authentication.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.BaseWebActivity;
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
    public String getPath() {

        return (new StringBuilder("file:///android_asset").append(getString(R.string.html_assets_path)).append("/help/html_help_signin.html")).toString();
    }

    public void onWebViewCreated(WebView webView) {

    }

    public void onHelpDismissed() {

    }

    // ==================================
    // NAVIGATION BAR CONTROLLER LISTENER METHODS
    // ==================================

    @Override
    public void onModalLeftIconPressed() {

        // Routing through onBackPressed gives the close icon the same exit animation as the back
        // button.
        onBackPressed();
    }

    @Override
    public void remakeServerCall() {
    }

    @Override
    public BaseViewModel<?> getBaseViewModel() {

        // Null until onCreate has run.
        return loggedInViewModel;
    }

    // ==================================
    // OVERRIDDEN METHODS
    // ==================================

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // Called right after super.onBackPressed so the closing transition uses no_anim for the
        // screen underneath and slide_down_out for this one.
        overridePendingTransition(R.anim.no_anim, R.anim.slide_down_out);
    }

    @Override
    public void onCreate(Bundle savedState) {

        super.onCreate(savedState);
        // ViewModelProviders scopes the view model to this activity, so it survives configuration
        // changes.
        loggedInViewModel = ViewModelProviders.of(this).get(LoggedInViewModel.class);
        // When the activity is restored with saved state and a web view already exists, the stack
        // is not rebuilt and the loaded page is kept.
        if ((savedState == null || getWebView() == null)) {
            createWebViewStack();
        }
        getModalLeftIcon().setImageResource(R.drawable.close);
        getModalLeftIcon().setColorFilter(ContextCompat.getColor(this, R.color.blue));
        getModalLeftIcon().setVisibility(View.VISIBLE);
        getToolbar().setBackgroundColor(ContextCompat.getColor(this, R.color.grey_96));
        getTextViewTitle().setTextColor(ContextCompat.getColor(this, R.color.grey_26));
        setFooter(findViewById(R.id.ll_footer));
    }
}
