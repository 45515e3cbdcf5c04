package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, which no registry here serves):
 * the chart's size, the content area inside the axis offsets, and the horizontal zoom (scale)
 * and scroll (translation) of the content. Scale 1 shows the whole x range; translation runs
 * from 0 (left end shown) down to -(contentWidth * (scale - 1)) (right end shown).
 */
public class ViewPortHandler {
    protected final RectF mContentRect = new RectF();
    protected float mChartWidth = 0f;
    protected float mChartHeight = 0f;
    private float mScaleX = 1f;
    private float mTransX = 0f;
    private float mMinScaleX = 1f;
    private float mMaxScaleX = Float.MAX_VALUE;

    public void setChartDimens(float width, float height) {
        float left = offsetLeft();
        float top = offsetTop();
        float right = offsetRight();
        float bottom = offsetBottom();
        mChartWidth = width;
        mChartHeight = height;
        restrainViewPort(left, top, right, bottom);
    }

    public boolean hasChartDimens() {
        return mChartWidth > 0 && mChartHeight > 0;
    }

    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mContentRect.set(offsetLeft, offsetTop, mChartWidth - offsetRight, mChartHeight - offsetBottom);
        limitTransAndScale();
    }

    public float offsetLeft() { return mContentRect.left; }
    public float offsetRight() { return mChartWidth - mContentRect.right; }
    public float offsetTop() { return mContentRect.top; }
    public float offsetBottom() { return mChartHeight - mContentRect.bottom; }
    public float contentLeft() { return mContentRect.left; }
    public float contentRight() { return mContentRect.right; }
    public float contentTop() { return mContentRect.top; }
    public float contentBottom() { return mContentRect.bottom; }
    public float contentWidth() { return mContentRect.width(); }
    public float contentHeight() { return mContentRect.height(); }
    public RectF getContentRect() { return mContentRect; }
    public float getChartWidth() { return mChartWidth; }
    public float getChartHeight() { return mChartHeight; }
    public float getScaleX() { return mScaleX; }
    public float getTransX() { return mTransX; }
    public float getMinScaleX() { return mMinScaleX; }
    public float getMaxScaleX() { return mMaxScaleX; }

    public void setMinimumScaleX(float xScale) {
        mMinScaleX = Math.max(xScale, 1f);
        limitTransAndScale();
    }

    /** 0 (an empty x range) lifts the limit. */
    public void setMaximumScaleX(float xScale) {
        // NaN also lifts the limit in this stub, while MPAndroidChart treats only 0 as no limit.
        mMaxScaleX = xScale == 0f || Float.isNaN(xScale) ? Float.MAX_VALUE : xScale;
        limitTransAndScale();
    }

    public boolean isFullyZoomedOutX() {
        return mScaleX <= mMinScaleX && mScaleX <= 1f;
    }

    /** Back to the least zoom allowed, scrolled to the left end. */
    public void fitScreen() {
        // A raised minimum scale is kept here, so the scale clamps back up to it, while
        // MPAndroidChart's fitScreen also resets the minimum scale to 1 and so always returns to
        // scale 1.
        mScaleX = 1f;
        mTransX = 0f;
        limitTransAndScale();
    }

    /** Scrolls the content by dX pixels (positive moves it right). */
    public void translate(float dX) {
        mTransX += dX;
        limitTransAndScale();
    }

    /** Multiplies the scale, keeping the value under the pixel x in place. */
    public void zoom(float scaleFactor, float x) {
        float oldScale = mScaleX;
        float rel = x - mContentRect.left;
        mScaleX *= scaleFactor;
        limitTransAndScale();
        float applied = mScaleX / oldScale;
        mTransX = rel - (rel - mTransX) * applied;
        limitTransAndScale();
    }

    /**
     * Only the horizontal scale and translation are kept and clamped in this stub, while
     * MPAndroidChart holds and limits the vertical ones as well.
     */
    public void limitTransAndScale() {
        mScaleX = Math.min(Math.max(mMinScaleX, mScaleX), mMaxScaleX);
        float maxTrans = contentWidth() * (mScaleX - 1f);
        mTransX = Math.max(Math.min(mTransX, 0f), -maxTrans);
    }

    public boolean isInBoundsX(float x) {
        return x >= mContentRect.left - 1f && x <= mContentRect.right + 1f;
    }

    public boolean isInBoundsY(float y) {
        return y >= mContentRect.top - 1f && y <= mContentRect.bottom + 1f;
    }

    public boolean isInBounds(float x, float y) {
        return isInBoundsX(x) && isInBoundsY(y);
    }
}
