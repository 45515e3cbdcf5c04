/*
 * Scroll view that forwards each new vertical offset to its listener before running the normal
 * scroll handling.
 */
package com.dorvedor.mon.presentation.ui.view.widget;

import app.shared.core.ui.screen.main.view.scroll.ScrollTracker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view that reports its vertical scroll position
 * to the set listener whenever scrolling occurs.
 */
public class ObservableScrollView extends ScrollView {

    /**
     * This interface declares no methods, and any listener that is set must also be a
     * ScrollTracker.
     */
    public interface OnScrollChangeListener {
    }

    public OnScrollChangeListener scrollListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The cast throws ClassCastException if the listener is not a ScrollTracker, and only the
        // new top offset t is passed.
        if (scrollListener != null) {
            ((ScrollTracker) scrollListener).onScrolled(t);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.scrollListener = listener;
    }
}
