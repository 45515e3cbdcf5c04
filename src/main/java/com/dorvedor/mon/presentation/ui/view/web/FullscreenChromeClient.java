/*
 * Tracks whether web content is showing a fullscreen custom view and reports each transition to a
 * FullscreenListener. onShowCustomView sets the flag, keeps the WebView's callback and reports
 * entry. onHideCustomView reports exit only while the flag is set, so repeated hides report it
 * once. exitFullscreen lets the host close the view by first telling WebView it was hidden.
 */
package com.dorvedor.mon.presentation.ui.view.web;

import android.view.View;
import android.webkit.WebChromeClient;

public class FullscreenChromeClient extends WebChromeClient {

    public interface FullscreenListener {
        void onEnterFullscreen(View fullscreenView);

        void onExitFullscreen();
    }

    public boolean fullscreen;
    public FullscreenListener listener;
    public CustomViewCallback customViewCallback;

    public FullscreenChromeClient(FullscreenListener listener) {
        this.listener = listener;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void exitFullscreen() {
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
        onHideCustomView();
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        if (fullscreen) {
            listener.onExitFullscreen();
            fullscreen = false;
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        fullscreen = true;
        customViewCallback = callback;
        listener.onEnterFullscreen(view);
    }

}
