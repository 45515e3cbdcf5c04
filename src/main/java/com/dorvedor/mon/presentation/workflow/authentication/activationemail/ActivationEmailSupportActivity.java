package com.dorvedor.mon.presentation.workflow.authentication.activationemail;

import a.a.a.a.b.b.BaseWebActivity;
import a.b.a.a.AssetUrl;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import c.a.b.ViewModelProviders;
import c.b.h.b.ContextCompat;

import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.PreLoggedInViewModel;
import com.dorvedor.myair.canada.R;

import e.m.b.Intrinsics;

public final class ActivationEmailSupportActivity extends BaseWebActivity {
    public PreLoggedInViewModel viewModel;

    @Override
    public String getUrl() {
        // Points at the bundled help page: the asset root, then the assets path string, then
        // /help/html_help_email.html.
        StringBuilder builder = AssetUrl.builder("file:///android_asset");
        builder.append(getString(R.string.html_assets_path));
        builder.append("/help/html_help_email.html");
        return builder.toString();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.viewModel = ViewModelProviders.of(this).get(PreLoggedInViewModel.class);
        setContentView(R.layout.activity_default_footer);
        // Content loads on a fresh start, or after recreation when no web content survived;
        // otherwise the restored page is kept.
        if (bundle == null || this.webContent == null) {
            loadContent();
        }
        this.modalLeftIcon.setImageResource(R.drawable.close);
        ImageView imageView = this.modalLeftIcon;
        Intrinsics.a(imageView, "modalLeftIcon");
        // 0 is View.VISIBLE.
        imageView.setVisibility(0);
        this.modalTitle.setTextColor(ContextCompat.a(getApplicationContext(), R.color.white));
        setupModalToolbar();
        this.modalToolbar.setBackgroundColor(ContextCompat.a(getApplicationContext(), R.color.navigation_bar_blue));
        setFooter((View) findViewById(R.id.ll_footer));
    }

    @Override
    public BaseViewModel getViewModel() {
        return this.viewModel;
    }

    @Override
    public void configureWebView(WebView webView) {
        // Only the argument is checked; this screen applies no extra WebView settings.
        if (webView == null) {
            Intrinsics.a("webView");
            throw null;
        }
    }

    @Override
    public void onModalLeftIconClicked() {
        onBackPressed();
    }

    @Override
    public void onFooterButtonClicked() {
    }
}
