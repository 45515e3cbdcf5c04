/*
 * Binds the fullscreen web view layout: a LinearLayout root holding a SwipeRefreshLayout and a
 * WebView. inflate builds the layout and passes its root to bind, which requires both children and
 * throws naming the first missing id.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

public final class WebViewFullscreenBinding implements ViewBinding {
  public final LinearLayout rootView;
  /**
   * bind sets this to the same object as rootView, so the root is reachable under both names.
   */
  public final LinearLayout layout;
  public final SwipeRefreshLayout webSwipeRefreshLayout;
  public final WebView webview;

  public WebViewFullscreenBinding(LinearLayout linearLayout, LinearLayout linearLayout2,
      SwipeRefreshLayout swipeRefreshLayout, WebView webView) {
    this.rootView = linearLayout;
    this.layout = linearLayout2;
    this.webSwipeRefreshLayout = swipeRefreshLayout;
    this.webview = webView;
  }

  @Override
  public LinearLayout getRoot() {
    return this.rootView;
  }

  public static WebViewFullscreenBinding bind(View view) {
    // The root is cast before any lookup, so a root of another type fails with ClassCastException
    // at once. That differs from the missing-child NullPointerException below.
    LinearLayout linearLayout = (LinearLayout) view;
    int i = R.id.web_swipe_refresh_layout;
    SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, R.id.web_swipe_refresh_layout);
    if (swipeRefreshLayout != null) {
      i = R.id.webview;
      WebView webView = (WebView) ViewBindings.findChildViewById(view, R.id.webview);
      if (webView != null) {
        // The same root object is passed twice, filling both rootView and layout.
        return new WebViewFullscreenBinding(linearLayout, linearLayout, swipeRefreshLayout, webView);
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
  }

  public static WebViewFullscreenBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WebViewFullscreenBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, then added to parent only when attachToParent is true. A null
    // parent in that case fails at addView.
    View root = inflater.inflate(R.layout.activity_web_view_fullscreen_video_support, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
