package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, which no registry here serves):
 * maps chart values to pixels in the content area (and back), with the viewport's horizontal
 * zoom and scroll applied.
 */
public class Transformer {
    protected ViewPortHandler mViewPortHandler;
    private float mXMin = 0f;
    private float mXRange = 1f;
    private float mYMin = 0f;
    private float mYRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        mXMin = xChartMin;
        // A zero or NaN range counts as 1 in this stub, while MPAndroidChart puts every value of a
        // zero range at the minimum's pixel.
        mXRange = deltaX == 0f || Float.isNaN(deltaX) ? 1f : deltaX;
        mYMin = yChartMin;
        mYRange = deltaY == 0f || Float.isNaN(deltaY) ? 1f : deltaY;
    }

    private float pixelX(float x) {
        ViewPortHandler h = mViewPortHandler;
        return h.contentLeft() + (x - mXMin) / mXRange * h.contentWidth() * h.getScaleX() + h.getTransX();
    }

    /**
     * This stub applies no vertical zoom or scroll, while MPAndroidChart applies the viewport's
     * vertical scale and translation.
     */
    private float pixelY(float y) {
        ViewPortHandler h = mViewPortHandler;
        return h.contentBottom() - (y - mYMin) / mYRange * h.contentHeight();
    }

    /** Turns value pairs (x0, y0, x1, y1, ...) into pixel pairs in place. */
    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = pixelX(pts[i]);
            pts[i + 1] = pixelY(pts[i + 1]);
        }
    }

    public void rectValueToPixel(RectF r) {
        float left = pixelX(r.left);
        float right = pixelX(r.right);
        float top = pixelY(r.top);
        float bottom = pixelY(r.bottom);
        r.set(Math.min(left, right), Math.min(top, bottom), Math.max(left, right), Math.max(top, bottom));
    }

    public MPPointF getPixelForValues(float x, float y) {
        return MPPointF.getInstance(pixelX(x), pixelY(y));
    }

    /** The values under a pixel position. */
    public MPPointF getValuesByTouchPoint(float x, float y) {
        ViewPortHandler h = mViewPortHandler;
        float width = h.contentWidth() * h.getScaleX();
        float height = h.contentHeight();
        float xValue = width == 0f ? mXMin : mXMin + (x - h.contentLeft() - h.getTransX()) / width * mXRange;
        float yValue = height == 0f ? mYMin : mYMin + (h.contentBottom() - y) / height * mYRange;
        return MPPointF.getInstance(xValue, yValue);
    }
}
