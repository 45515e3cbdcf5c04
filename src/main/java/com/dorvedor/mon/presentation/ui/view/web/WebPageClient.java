/*
 * Forwards WebView loading events to a WebPageCallback and retries blank pages from the embedded
 * document viewer. When a page with the viewer prefix finishes with zero content height, it is
 * reloaded; once maxReloads is reached, the error callback fires instead. Any other finished page
 * resets the counter and reports success. Link clicks that are not anchors go to the callback and
 * are not loaded in this WebView.
 */
package com.dorvedor.mon.presentation.ui.view.web;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

public class WebPageClient extends WebViewClient {

    public interface WebPageCallback {
        boolean isAnchorRequest(String url);

        void shouldOverrideUrlLoading(String url);

        void didFinishLoading(WebView webView);

        void onReceivedError(String url);

        void onReceivedError(WebResourceRequest request);
    }

    public WebPageCallback callback;

    // Fixed limit on reloads to avoid getting stuck in an endless reload loop
    public int maxReloads = 10;
    public int reloadCount = 0;

    public WebPageClient(WebPageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPageFinished(@NonNull WebView view, @NonNull String url) {
        // An empty Google viewer page is reloaded up to maxReloads times before reporting an error
        if (url.startsWith("https://docs.google.com/viewer?embedded=true&url=") && view.getContentHeight() == 0) {
            // With maxReloads at 10, a blank page is reloaded 10 times; on the 11th blank finish,
            // reloadCount resets to 0 and the error is reported.
            if (reloadCount < maxReloads) {
                reloadCount++;
                view.reload();
            } else {
                reloadCount = 0;
                callback.onReceivedError(url);
            }
        } else {
            // Reset here so that a later blank viewer page starts with a fresh retry count.
            reloadCount = 0;
            super.onPageFinished(view, url);
            callback.didFinishLoading(view);
        }
    }

    @Override
    public void onReceivedError(@NonNull WebView view, int errorCode, @NonNull String description, @NonNull String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // This older error callback reports only the failing URL, while the newer overloads below
        // report the request.
        callback.onReceivedError(failingUrl);
    }

    @Override
    public void onReceivedError(@NonNull WebView view, @NonNull WebResourceRequest request, @NonNull WebResourceError error) {
        super.onReceivedError(view, request, error);
        callback.onReceivedError(request);
    }

    @Override
    public void onReceivedHttpError(@NonNull WebView view, WebResourceRequest request, @NonNull WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        callback.onReceivedError(request);
    }

    @Override
    public void onReceivedSslError(@NonNull WebView view, @NonNull SslErrorHandler handler, @NonNull SslError error) {
        // Only the default handling runs, and no error is forwarded to the callback.
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(@NonNull WebView view, @NonNull String url) {
        boolean shouldOverrideUrl = false;
        // Returning true stops the WebView from loading the URL itself, while anchor URLs return
        // false and load in place.
        if (!callback.isAnchorRequest(url)) {
            callback.shouldOverrideUrlLoading(url);
            shouldOverrideUrl = true;
        }
        return shouldOverrideUrl;
    }

}
