/*
 * Shows a help page about the activation email, loaded from the app's bundled HTML assets into the
 * base class's web view, under a blue toolbar whose close icon returns to the previous screen.
 * BaseWebActivity is expected to load getPath and call the overridden hooks. This screen makes no
 * server requests and gives its footer no action.
 */
package com.dorvedor.mon.presentation.workflow.authentication.activationemail;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.BaseWebActivity;
import com.dorvedor.mon.presentation.ui.base.PreLoggedInViewModel;
import com.dorvedor.myair.canada.R;

import kotlin.jvm.internal.Intrinsics;

public final class ActivationEmailSupportActivity extends BaseWebActivity {
    public PreLoggedInViewModel viewModel;

    @Override
    public String getPath() {
        StringBuilder builder = new StringBuilder("file:///android_asset");
        builder.append(getString(R.string.html_assets_path));
        builder.append("/help/html_help_email.html");
        return builder.toString();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The view model is kept only so that getBaseViewModel can hand it to the base class.
        this.viewModel = ViewModelProviders.of(this).get(PreLoggedInViewModel.class);
        setContentView(R.layout.activity_default_footer);
        // The web view stack is built on a fresh start, or after a restore in which no web view
        // survived.
        if (bundle == null || getWebView() == null) {
            createWebViewStack();
        }
        // The left icon becomes a visible close button, and pressing it is routed to onBackPressed
        // below.
        getModalLeftIcon().setImageResource(R.drawable.close);
        ImageView imageView = getModalLeftIcon();
        Intrinsics.checkNotNullExpressionValue(imageView, "modalLeftIcon");
        imageView.setVisibility(View.VISIBLE);
        getTextViewTitle().setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setupToolbar();
        getToolbar().setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.navigation_bar_blue));
        setFooter(findViewById(R.id.ll_footer));
    }

    @Override
    public void remakeServerCall() {
    }

    @Override
    public BaseViewModel<?> getBaseViewModel() {
        return this.viewModel;
    }

    public void configureWebView(WebView webView) {
        if (webView == null) {
            Intrinsics.checkNotNullParameter(webView, "webView");
            throw null;
        }
    }

    @Override
    public void onModalLeftIconPressed() {
        onBackPressed();
    }

    public void onFooterButtonClicked() {
    }
}
