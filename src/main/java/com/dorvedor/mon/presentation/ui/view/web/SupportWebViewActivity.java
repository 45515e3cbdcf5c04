/*
 * Abstract web screen that takes its URL from the launching intent's data, splits off the fragment
 * in getPath, and once the page finishes loading jumps to that fragment by assigning
 * window.location.hash through JavaScript. Subclasses supply the title text, and applyTheme
 * recolours the status bar, toolbar and title.
 */
package com.dorvedor.mon.presentation.ui.view.web;

import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.dorvedor.mon.data.net.util.UrlUtils;
import com.dorvedor.mon.factory.ViewModels;
import com.dorvedor.mon.presentation.ui.base.AppViewModel;
import com.dorvedor.mon.presentation.ui.base.BaseViewModel;
import com.dorvedor.mon.presentation.ui.base.BaseWebActivity;
import com.dorvedor.myair.canada.R;

import org.json.JSONObject;

public abstract class SupportWebViewActivity extends BaseWebActivity {

    public enum THEME {
        LIGHT_THEME, BLUE_THEME
    }

    public String url;
    public String anchor;
    public AppViewModel viewModel;

    @Override
    public void didFinishLoading(WebView webView) {
        super.didFinishLoading(webView);
        if (!anchor.isEmpty()) {
            // JSONObject.quote wraps the anchor in quotes and escapes it, so it reaches the script
            // as a single string literal.
            evaluateJavascript("window.location.hash = " + JSONObject.quote(anchor),
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            // Clearing the anchor stops later page loads from jumping to it again.
                            anchor = "";
                        }
                    });
        }
    }

    @Override
    public BaseViewModel getBaseViewModel() {
        return viewModel;
    }

    @Override
    public String getPath() {
        String urlPathAndFragment[] = UrlUtils.splitFragment(url);
        String path = urlPathAndFragment[0];
        // didFinishLoading calls isEmpty on anchor, so it depends on this assignment having run
        // first.
        anchor = urlPathAndFragment[1];
        return path;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The url is stored before super.onCreate so it is already set if base-class setup asks
        // for the path.
        url = getIntent().getDataString();
        super.onCreate(savedInstanceState);
        this.viewModel = ViewModels.Companion.getViewModel(this, AppViewModel.class);
    }

    @Override
    public void setTitle(CharSequence ignore) {
        // The passed title is ignored, and the subclass's getTitleText is always shown instead.
        super.setTitle(getTitleText());
    }

    public abstract String getTitleText();

    public void applyTheme(THEME webTheme) {
        // Blue gives a blue toolbar with a white title; light gives a white toolbar with a grey
        // title.
        switch (webTheme) {
            case BLUE_THEME:
                setStatusBarBlueTheme();
                getToolbar().setBackgroundColor(ContextCompat.getColor(this, R.color.navigation_bar_blue));
                getTextViewTitle().setTextColor(ContextCompat.getColor(this, R.color.white));
                break;
            case LIGHT_THEME:
                setStatusBarLightTheme();
                getToolbar().setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                getTextViewTitle().setTextColor(ContextCompat.getColor(this, R.color.grey_26));
                break;
        }
    }

}
