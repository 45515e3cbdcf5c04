package com.github.mikephil.charting.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, which no registry here serves):
 * the chart's touch handling. A tap selects the bar under it (a second tap on it, or a tap on
 * nothing, clears the selection), a horizontal drag scrolls the zoomed content, a double tap
 * zooms in when allowed; every gesture is reported to the chart's OnChartGestureListener.
 * Pinch zoom (which the app switches off) is not done.
 */
public class ChartTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    public enum ChartGesture {
        NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, ROTATE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }

    protected ChartGesture mLastGesture = ChartGesture.NONE;
    protected final BarChart mChart;
    protected final GestureDetector mGestureDetector;
    private Highlight mLastHighlighted;
    private float mLastX;
    private float mLastY;
    private boolean mDragging;
    private final int mTouchSlop;

    public ChartTouchListener(BarChart chart) {
        mChart = chart;
        mGestureDetector = new GestureDetector(chart.getContext(), this);
        mTouchSlop = ViewConfiguration.get(chart.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        OnChartGestureListener listener = mChart.getOnChartGestureListener();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                mDragging = false;
                if (listener != null) {
                    listener.onChartGestureStart(event, mLastGesture);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dX = event.getX() - mLastX;
                float dY = event.getY() - mLastY;
                if (!mDragging && Math.abs(dX) > mTouchSlop && mChart.isDragXEnabled()) {
                    mDragging = true;
                    mLastGesture = ChartGesture.DRAG;
                    if (v.getParent() != null) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                // Moves the content only sideways and reports dY as 0 unless y dragging is on;
                // MPAndroidChart's bar chart pans both axes and reports the actual dY.
                if (mDragging) {
                    mChart.getViewPortHandler().translate(dX);
                    mLastX = event.getX();
                    mLastY = event.getY();
                    if (listener != null) {
                        listener.onChartTranslate(event, dX, mChart.isDragYEnabled() ? dY : 0f);
                    }
                    mChart.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (v.getParent() != null) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (listener != null) {
                    listener.onChartGestureEnd(event, mLastGesture);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Nothing checks whether highlighting per tap is enabled here; MPAndroidChart returns
        // false without selecting when it is off.
        mLastGesture = ChartGesture.SINGLE_TAP;
        OnChartGestureListener listener = mChart.getOnChartGestureListener();
        if (listener != null) {
            listener.onChartSingleTapped(e);
        }
        Highlight h = mChart.getHighlightByTouchPoint(e.getX(), e.getY());
        if (h == null || h.equalTo(mLastHighlighted)) {
            mChart.highlightValue(null, true);
            mLastHighlighted = null;
        } else {
            mChart.highlightValue(h, true);
            mLastHighlighted = h;
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        mLastGesture = ChartGesture.DOUBLE_TAP;
        OnChartGestureListener listener = mChart.getOnChartGestureListener();
        if (listener != null) {
            listener.onChartDoubleTapped(e);
        }
        // Zooms x only, at the tap's x, and never calls onChartScale; MPAndroidChart zooms x and y
        // by 1.4 where scaling on each is enabled and reports it through onChartScale.
        if (mChart.isDoubleTapToZoomEnabled() && mChart.getData() != null && mChart.getData().getEntryCount() > 0) {
            mChart.getViewPortHandler().zoom(1.4f, e.getX());
            mChart.invalidate();
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        mLastGesture = ChartGesture.LONG_PRESS;
        OnChartGestureListener listener = mChart.getOnChartGestureListener();
        if (listener != null) {
            listener.onChartLongPressed(e);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        mLastGesture = ChartGesture.FLING;
        OnChartGestureListener listener = mChart.getOnChartGestureListener();
        if (listener != null) {
            listener.onChartFling(e1, e2, velocityX, velocityY);
        }
        return false;
    }

    /** Forgets the tapped selection, so the next tap on the same bar selects it again. */
    public void setLastHighlighted(Highlight h) {
        mLastHighlighted = h;
    }
}
